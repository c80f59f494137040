/*
 * Callback for a Bitmap request started from SweepActivity. Both outcomes hide the activity's
 * loading dialog; success only logs the bitmap, and failure also shows the no-network string as a
 * toast.
 */
package com.elvozo.activity;

import android.graphics.Bitmap;

import com.elvozo.R;
import com.elvozo.network.NetCommonCallBack;
import com.qian.re.android_base.ToastUtil;
import com.qian.re.android_base.log.L;

class QrBitmapCallback extends NetCommonCallBack<Bitmap> {
    SweepActivity activity;

    @Override
    public void onSuccess(Bitmap result) {
        activity.hideLoading();
        L.e("success: %s", result);
    }

    @Override
    public void onError(Throwable error, boolean isOnCallback) {
        L.e("error: %s", error.toString());
        activity.hideLoading();
        ToastUtil.showMessage(activity.getString(R.string.no_net));
    }

}
