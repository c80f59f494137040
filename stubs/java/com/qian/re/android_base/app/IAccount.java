/*
 * A working replacement of IAccount from the app's base library: what the server knows a user by.
 */
package com.qian.re.android_base.app;

public interface IAccount {
    String getToken();

    String getUserId();
}
