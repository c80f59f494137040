package com.elvozo.app;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.qian.re.android_base.app.INetworkManager;

/**
 * Answers from ConnectivityManager whether any network is connected.
 */
public class NetworkManagerImpl implements INetworkManager {

    @Override
    public boolean isConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
