/*
 * A working replacement of IAccountManager from the app's base library: the signed-in account.
 */
package com.qian.re.android_base.app;

public interface IAccountManager {
    IAccount getAccount();

    boolean isAccountLogin();

    void logout();
}
