/*
 * A base xUtils callback: on any error it logs the throwable's text and shows a fixed
 * network-failure toast. Cancel and finish do nothing, and subclasses supply onSuccess.
 */
package com.elvozo.network;

import com.elvozo.R;
import com.elvozo.app.AccountApplication;
import com.elvozo.utils.StringUtils;
import com.qian.re.android_base.ToastUtil;
import com.qian.re.android_base.log.L;

import org.xutils.common.Callback;

public abstract class NetCommonCallBack<T> implements Callback.CommonCallback<T>{
    @Override
    public void onError(Throwable throwable, boolean b) {
        // The boolean argument is ignored, so the toast appears on every error.
        if (!StringUtils.isNullOrEmpty(throwable.toString()))
            L.e("net_onError:%s",throwable.toString());
        ToastUtil.showMessage(AccountApplication.getInstance().getString(R.string.net_fail));
    }

    @Override
    public void onCancelled(Callback.CancelledException e) {

    }

    @Override
    public void onFinished() {

    }
}
