/*
 * Holds the API and host URLs and the account file path for the base library's config interface.
 * The host starts as a string resource. It needs AccountApplication.getInstance to be set when an
 * instance is built.
 */
package com.elvozo.app;

import android.content.Context;

import com.elvozo.R;
import com.elvozo.utils.FileUtils;
import com.qian.re.android_base.app.IAppConfig;

import java.io.File;

public class AppConfig implements IAppConfig {
    private String apiUrl;
    private String hostUrl = AccountApplication.getInstance().getApplicationContext().getString(R.string.api_spare_url1);
    private String accountFilePath = "";

    public AppConfig(Context context) {
        // Places the hidden account file directly under the storage path that FileUtils gives for
        // this context.
        accountFilePath = FileUtils.getStoragePath(context) + File.separator + ".jytaccount";
    }


    @Override
    public void setHostUrl(String hostUrl) {
        this.hostUrl = hostUrl;
    }

    @Override
    public String getHostUrl() {
        // When debugMode is false, every read overwrites hostUrl with the new-version resource, so
        // a value given to setHostUrl does not last.
        if(!AccountApplication.debugMode){
            hostUrl =AccountApplication.getInstance().getString(R.string.api_new_version_url);
        }
        return hostUrl;
    }

    @Override
    public synchronized String getApiUrl() {
        return apiUrl;
    }

    @Override
    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }
}
