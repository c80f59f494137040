/*
 * Base proxy for the library's app interface: init keeps the application context, and the network
 * manager is built on first request. Config and account manager getters return null here, so a
 * subclass such as AccountAppProxy supplies them.
 */
package com.elvozo.app;

import android.content.Context;

import com.qian.re.android_base.app.IAccountManager;
import com.qian.re.android_base.app.IAppConfig;
import com.qian.re.android_base.app.IAppProxy;
import com.qian.re.android_base.app.INetworkManager;

public class AppProxy implements IAppProxy {


    private Context context;
    private NetworkManagerImpl networkManager;

    public AppProxy() {

    }

    @Override
    public void init(Context applicationContext) {
        context = applicationContext;
    }

    @Override
    public IAppConfig getAppConfig() {
        return null;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public IAccountManager getAccountManager() {
        return null;
    }

    @Override
    public INetworkManager getNetworkManager() {
        // Built on first call and reused for the rest of the proxy's life.
        if (networkManager == null) {
            networkManager = new NetworkManagerImpl();
        }
        return networkManager;
    }


}
