/*
 * Builds request parameters against the configured host, prefixing each relative path with the
 * host and a slash. It then adds the fields every request carries: the app version always, the
 * token and user id only while an account is logged in, and body fields for the device, the
 * current time and the Android id.
 */
package com.elvozo.network;

import android.os.Build;

import com.elvozo.app.AccountAppProxy;
import com.elvozo.app.AccountApplication;
import com.elvozo.app.AppContext;
import com.elvozo.utils.AppInfoUtils;
import com.elvozo.utils.StringUtils;
import com.qian.re.android_base.log.L;

import org.xutils.http.RequestParams;

public class BaseNetParams extends RequestParams {
    public BaseNetParams(String url) {
        super(AppContext.getInstance().getAppConfig().getHostUrl() + "/" + url);
        L.e("Net_HOst:%s",AppContext.getInstance().getAppConfig().getHostUrl() + "/" + url);
        addCommonParameters();
    }

    public void addCommonParameters() {
        addParameter("oSversion", AccountApplication.getInstance().getVersionName());
        if (AccountAppProxy.getInstance().lazyAccountManager().isAccountLogin()) {
            addParameter("token", AccountAppProxy.getInstance().lazyAccountManager().getAccount().getToken());
            addParameter("userId", AccountAppProxy.getInstance().lazyAccountManager().getAccount().getmUserId());
        }

        addBodyParameter("os", "android");
        addBodyParameter("model", Build.MANUFACTURER + "-" + Build.MODEL);
        addBodyParameter("timestamp", System.currentTimeMillis() + "");
        // Falls back to an empty string when no Android id is available, so the uuid key is still
        // sent.
        addBodyParameter("uuid", StringUtils.isNullOrEmpty(AppInfoUtils.getAndroidId()) ? "" : AppInfoUtils.getAndroidId());
        // Body fields go out as form parameters rather than as a JSON body.
        setAsJsonContent(false);
    }

}
