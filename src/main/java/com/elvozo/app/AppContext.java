package com.elvozo.app;

import android.content.Context;

import com.qian.re.android_base.app.IAppProxy;

/**
 * Holds the app-wide proxy. AccountApplication.onCreate calls init once; getInstance returns null
 * before that.
 */
public class AppContext {

    private static IAppProxy appProxy;

    private AppContext() {
    }

    /**
     * Creates the proxy with its no-argument constructor, hands it the context and keeps it.
     */
    public static void init(Context context, Class<? extends IAppProxy> proxyClass) {
        IAppProxy proxy;
        try {
            proxy = proxyClass.newInstance();
        } catch (InstantiationException e) {
            throw new IllegalStateException("cannot create " + proxyClass.getName(), e);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("cannot create " + proxyClass.getName(), e);
        }
        proxy.init(context);
        appProxy = proxy;
    }

    public static IAppProxy getInstance() {
        return appProxy;
    }
}
