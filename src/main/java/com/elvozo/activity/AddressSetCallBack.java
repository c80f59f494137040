/*
 * A network callback for setting a delivery address that only logs: the response text on success
 * and the exception's text on failure.
 */
package com.elvozo.activity;

import com.elvozo.network.NetCommonCallBack;
import com.qian.re.android_base.log.L;

//设置收货地址回调
class AddressSetCallBack extends NetCommonCallBack<String> {
    @Override
    public void onSuccess(String result) {
        L.e("addresssetsuccess: %s", result);
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        L.e("addresssetfaile: %s", ex.toString());
    }

}
