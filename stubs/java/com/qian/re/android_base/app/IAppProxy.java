/*
 * A working replacement of IAppProxy from the app's base library: the app-wide access point to
 * configuration, account and network.
 */
package com.qian.re.android_base.app;

import android.content.Context;

public interface IAppProxy {
    void init(Context applicationContext);

    IAppConfig getAppConfig();

    Context getContext();

    IAccountManager getAccountManager();

    INetworkManager getNetworkManager();
}
