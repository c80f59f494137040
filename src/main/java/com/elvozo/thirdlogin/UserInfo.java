/*
 * Holds only a nested two-value gender enum, BOY or GIRL.
 */
package com.elvozo.thirdlogin;

public class UserInfo {
    public enum Gender{
        BOY,
        GIRL
    }
}
