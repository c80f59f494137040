/*
 * Lets the base library's proxy hand out this app's account manager and config. init stores the
 * context and builds the AppConfig, while the AccountManager is built from that stored context on
 * first request. getInstance casts whatever AppContext holds, so it works only after AppContext
 * was set up with this class.
 */
package com.elvozo.app;

import android.content.Context;

import com.qian.re.android_base.app.IAccountManager;
import com.qian.re.android_base.app.IAppConfig;

public class AccountAppProxy extends AppProxy {


    private AccountManager accountManager;
    private AppConfig appConfig;

    public AccountAppProxy() {
    }

    @Override
    public IAccountManager getAccountManager() {
        return lazyAccountManager();
    }

    @Override
    public void init(Context applicationContext) {
        super.init(applicationContext);
        appConfig = new AppConfig(applicationContext);
    }

    @Override
    public IAppConfig getAppConfig() {
        // Null until init has run.
        return appConfig;
    }

    @Override
    public Context getContext() {
        return super.getContext();
    }

    /**
     * Reads getContext, so it must run after init or the manager gets a null context.
     */
    public AccountManager lazyAccountManager() {
        if (accountManager == null) {
            accountManager = new AccountManager(getContext());
        }

        return accountManager;
    }


    public static AccountAppProxy getInstance() {
        return (AccountAppProxy) AppContext.getInstance();

    }
}
