/*
 * Stores, reads and clears the logged-in customer account through the ACCOUNT_STORAGE constant of
 * the implemented config interface. A user counts as logged in only when a stored account has a
 * non-empty token. Logout clears storage, then finishes activities, posts a LogoutEvent and pauses
 * all downloads, in that order.
 */
package com.elvozo.app;

import android.content.Context;

import com.elvozo.config.AppConfig;
import com.elvozo.download.DownloadManager2;
import com.elvozo.event.LogoutEvent;
import com.elvozo.modle.CustomerAccount;
import com.elvozo.utils.ActivityStack;
import com.elvozo.utils.StringUtils;
import com.qian.re.android_base.app.IAccountManager;

import de.greenrobot.event.EventBus;

public class AccountManager implements AppConfig, IAccountManager {
    private Context context;

    @Override
    public CustomerAccount getAccount() {
        return getCustomerAccount();
    }

    public AccountManager(Context context) {
        this.context = context;
    }

    public CustomerAccount getCustomerAccount() {
        return ACCOUNT_STORAGE.get();
    }

    @Override
    public boolean isAccountLogin() {
        // A missing account is treated as an empty token, so it reports false.
        return !StringUtils.isNullOrEmpty(getCustomerAccount() == null ? "" : getCustomerAccount().getToken());
    }

    public void saveAccount(CustomerAccount account) {
        // A null account is ignored and leaves the stored account in place.
        if (account != null) {
            storeAccount(account);
        }
    }

    @Override
    public void logout() {
        clearAccount();
        ActivityStack.getInstance().finishDefault();
        EventBus.getDefault().post(new LogoutEvent());
        DownloadManager2.getInstance().pauseAll();
    }

    private void clearAccount() {
        ACCOUNT_STORAGE.delete();
    }

    private void storeAccount(CustomerAccount account) {
        ACCOUNT_STORAGE.save(account);
    }

}
