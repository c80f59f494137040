/*
 * Fetches a QR ticket from the weixin/qrcode endpoint and shows the matching QR image in
 * qrImageView. loadQrCode shows the loading dialog before the request, and both callbacks hide it.
 * A null or empty body, a body that is not JSON, or a network error each end in a no-network
 * toast, and in those cases nothing is loaded into the image view.
 */
package com.elvozo.activity;

import android.widget.ImageView;

import com.elvozo.R;
import com.elvozo.network.BaseNetParams;
import com.elvozo.network.NetCommonCallBack;
import com.elvozo.utils.StatusBarUtil;
import com.qian.re.android_base.ToastUtil;
import com.qian.re.android_base.log.L;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SweepActivity extends BaseActivity {

    @ViewInject(R.id.iv_qr_code)
    ImageView qrImageView;

    @Override
    protected int initTitleBar() {
        return R.layout.activity_sweep;
    }

    @Override
    protected void initView() {
        // The status bar is set up before the title and the back button are configured.
        StatusBarUtil.setStatusBar(this);
        setMiddleTitle(getString(R.string.sweep_register));
        setLeftImageVisible(true);
    }

    @Override
    protected void initData() {
        loadQrCode();
    }

    private void loadQrCode() {
        // Shown before the request so the screen is covered until one of the two callbacks hides
        // it.
        showLoadingDialog();
        BaseNetParams params = new BaseNetParams("weixin/qrcode");
        x.http().get(params, new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                hideLoading();
                // An empty body is treated the same as a failed request: a toast appears and the
                // image view is left as it was.
                if (result == null || result.equals("")) {
                    ToastUtil.showMessage(getString(R.string.no_net));
                    return;
                }
                L.e("success: %s", result);
                JSONObject obj;
                try {
                    obj = new JSONObject(result);
                    // The ticket field is appended to the showqrcode address on the QR host, and
                    // xUtils loads that image into qrImageView. Malformed JSON shows the no-network
                    // toast.
                    x.image().bind(qrImageView, getString(R.string.wechat_qr_host) + "/cgi-bin/showqrcode?ticket=" + obj.optString("ticket"));
                } catch (JSONException e) {
                    ToastUtil.showMessage(getString(R.string.no_net));
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable error, boolean isOnCallback) {
                L.e("error : %s", "string");
                hideLoading();
                ToastUtil.showMessage(getString(R.string.no_net));
            }


        });

    }

}
