/*
 * A plain stand-in for the sign-in SDK's page base class (com.mob.tools.FakeActivity) that
 * thirdlogin/ThirdLoginManager extends; onCreate() is the hook its subclass fills.
 */
package com.mob.tools;

public class FakeActivity {

    public void onCreate() {
    }
}
