/*
 * Launches a jump target only when its method's login requirement is met, otherwise starts the
 * login jump instead.
 */
package com.elvozo.utils;

import android.app.Activity;
import android.content.Intent;

import com.elvozo.app.AccountAppProxy;
import com.elvozo.config.AppConfig;
import com.qian.re.android_base.jumper.IntentHandler;

import java.lang.reflect.Method;

public class MyIntentHandler extends IntentHandler {
    public static final int REQ_LOGIN = 1025;

    final boolean mNeedCheckToken;
    /**
     * Whether login is needed is fixed here, from the NeedLogin annotation on the method.
     */
    public MyIntentHandler(Intent target, Method method){
        super(target,method);
        NeedLogin md = method.getAnnotation(NeedLogin.class);
        mNeedCheckToken = md!=null;
    }

    @Override
    public void startActivity(Activity parent) {
        if (!mNeedCheckToken){
            super.startActivity(parent);
        }else{
            if (AccountAppProxy.getInstance().lazyAccountManager().isAccountLogin()){
                super.startActivity(parent);
            }else{
                // The original target is not started here; only the login handler built with
                // REQ_LOGIN is.
                IntentHandler it = AppConfig.jumper.gotoLogin(REQ_LOGIN,false);
                it.startActivity(parent);
            }
        }
    }
}
