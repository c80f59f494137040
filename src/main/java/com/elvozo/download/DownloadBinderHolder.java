/*
 * Process-wide holder of the download service's binder. bindDownloadService binds DownloadService
 * through the application context. When the service connects, the binder is stored and each
 * registered DownloadBinderListener gets onConnected; on disconnect the binder is cleared and
 * listeners get onDisconnected. getBinder reads the current binder directly and returns null
 * before connection or after disconnect.
 */
package com.elvozo.download;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.google.common.collect.Lists;
import com.qian.re.android_base.log.L;

import java.util.ArrayList;

import org.xutils.x;

/**
 * Desc : download binder
 */

public class DownloadBinderHolder {
    private static DownloadBinderHolder instance;
    private DownloadService.DownloadBinder binder;
    /**
     * An added listener stays referenced and notified until removeListener takes it out.
     */
    private ArrayList<DownloadBinderListener> listeners = Lists.newArrayList();

    private DownloadBinderHolder() {}

    public static DownloadBinderHolder getInstance() {
        if (instance == null) {
            synchronized (DownloadBinderHolder.class) {
                if (instance == null) {
                    instance = new DownloadBinderHolder();
                }
            }
        }
        return instance;
    }


    /**
     * A listener added after the service connected is not told about the existing binder and
     * should check getBinder. Adding or removing a listener from inside a notification throws
     * ConcurrentModificationException, because the list is walked with an iterator.
     */
    public void addListener(DownloadBinderListener listener) {
        this.listeners.add(listener);
    }

    public void removeListener(DownloadBinderListener listener) {
        this.listeners.remove(listener);
    }

    /**
     * 设置binder回调
     *
     * @param downloadBinder
     */
    public void setBinder(DownloadService.DownloadBinder downloadBinder) {
        // Passing null only clears the binder; listeners are not notified.
        this.binder = downloadBinder;
        if (downloadBinder != null) {
            for (DownloadBinderListener listener : listeners) {
                listener.onConnected(downloadBinder);
            }
        }
    }

    public void notifyDisconnected() {
        for (DownloadBinderListener listener : listeners) {
            listener.onDisconnected();
        }
    }

    public DownloadService.DownloadBinder getBinder() {
        return binder;
    }

    public void bindDownloadService(Context context) {
        L.d("bindDownloadService","bindDownloadService");
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                if (iBinder != null) {
                    L.d("bindDownloadService","onServiceConnected");
                    binder = (DownloadService.DownloadBinder) iBinder;
                    DownloadBinderHolder.getInstance().setBinder(binder);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                binder = null;
                L.d("bindDownloadService","onServiceDisconnected");
                DownloadBinderHolder.getInstance().notifyDisconnected();
            }
        };
        // Binds through the application context, so the binding is not tied to the caller's
        // lifecycle; the caller's context only builds the Intent. Each call makes a new
        // connection.
        x.app().getApplicationContext().bindService(new Intent(context,DownloadService.class),connection, Context.BIND_AUTO_CREATE);
    }

}
