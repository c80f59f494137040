/*
 * Collects a receiver, a phone number and an address for a new delivery address and saves them to
 * the server. Tapping the title bar's right-hand text runs validation, which copies the three
 * inputs into fields and submits them only if every check passes. On a non-null response the
 * screen posts an AddressListChangedEvent so any subscribed address list reloads, then closes
 * itself.
 */
package com.elvozo.activity;

import android.view.View;
import android.widget.EditText;

import com.elvozo.R;
import com.elvozo.app.AccountAppProxy;
import com.elvozo.event.AddressListChangedEvent;
import com.elvozo.network.BaseNetParams;
import com.elvozo.network.NetCommonCallBack;
import com.elvozo.utils.StatusBarUtil;
import com.elvozo.utils.StringUtils;
import com.qian.re.android_base.ToastUtil;

import de.greenrobot.event.EventBus;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AddAddressActivity extends BaseActivity {
    @ViewInject(R.id.activity_add_address_receiver)
    private EditText receiverEdit;
    @ViewInject(R.id.activity_add_address_mobile)
    private EditText mobileEdit;
    @ViewInject(R.id.activity_add_address)
    private EditText addressEdit;

    /**
     * validateInput fills these fields and submitAddress reads them, so the values sent are the
     * ones that were just checked.
     */
    private String receiver;
    private String mobile;
    private String address;

    @Override
    protected int initTitleBar() {
        return R.layout.activity_add_address;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusBar(this);
        setLeftImageVisible(true);
        setMiddleTitle("新增地址");
        this.setRightTextAndVisibility("保存", true);

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onTitleBarClick(View v) {
        // The base handler runs first so the other title bar buttons keep their behavior; only the
        // right text starts a save.
        super.onTitleBarClick(v);
        switch (v.getId()) {
            case R.id.right_text:
                save();
                break;
        }
    }

    private void save() {
        validateInput();
    }

    /**
     * The checks run in this order and stop at the first failure, each showing its own toast:
     * empty receiver, empty phone, phone rejected by StringUtils.isPhoneNumber, empty address.
     * Nothing is sent unless all of them pass.
     */
    private void validateInput() {
        receiver = receiverEdit.getText().toString();
        mobile = mobileEdit.getText().toString();
        address = addressEdit.getText().toString();
        if (StringUtils.isNullOrEmpty(receiver)) {
            ToastUtil.showMessage("收货人不能为空");
        } else if (StringUtils.isNullOrEmpty(mobile)) {
            ToastUtil.showMessage("联系方式不能为空");
        } else if (!StringUtils.isPhoneNumber(mobile)) {
            ToastUtil.showMessage("不是有效的联系方式");
        } else if (StringUtils.isNullOrEmpty(address)) {
            ToastUtil.showMessage("收货地址不能为空");
        } else {
            submitAddress();
        }
    }

    private void submitAddress() {
        // Without a connection no request is made and no loading dialog appears.
        if (!AccountAppProxy.getInstance().getNetworkManager().isConnected(this)) {
            ToastUtil.showMessage(getString(R.string.no_net));
        } else {
            this.showLoadingDialog();
            BaseNetParams params = new BaseNetParams("deliveryinfo/set");
            params.addBodyParameter("receiver", receiver);
            params.addBodyParameter("mobile", mobile);
            params.addBodyParameter("address", address);
            // The loading dialog is dismissed in both the success and the error callback, before
            // any toast is shown.
            x.http().post(params, new NetCommonCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    AddAddressActivity.this.hideLoading();
                    // A null body is treated like a network failure, and the screen stays open so
                    // the user can try again.
                    if (result == null) {
                        ToastUtil.showMessage(getString(R.string.no_net));
                    } else {
                        ToastUtil.showMessage("保存成功");
                        //通知地址列表重新加载
                        EventBus.getDefault().post(new AddressListChangedEvent());
                        // Finishing after the event is posted returns the user to the previous
                        // screen.
                        AddAddressActivity.this.finish();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    AddAddressActivity.this.hideLoading();
                    ToastUtil.showMessage(getString(R.string.no_net));
                }

            });
        }
    }
}
