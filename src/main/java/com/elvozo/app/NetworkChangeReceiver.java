/*
 * Reacts to connectivity broadcasts by reading the Wi-Fi and mobile network states and sorting
 * them into mobile, disconnected or Wi-Fi. It posts a NetworkChangeEvent with that type on
 * EventBus and keeps the type in a static field. The field lets a repeated disconnect be posted
 * only once.
 */
package com.elvozo.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;

import com.elvozo.event.NetworkChangeEvent;

import de.greenrobot.event.EventBus;

public class NetworkChangeReceiver extends BroadcastReceiver {

    /**
     * These values are posted to EventBus wrapped in NetworkChangeEvent.
     */
    public static final int NET_TYPE_UNKNOW = 0;
    public static final int NET_TYPE_WIFI = 1;
    public static final int NET_TYPE_MOBILE = 2;
    // 上次网络类型
    public static int lastNetworkType = NET_TYPE_MOBILE;

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.
                getSystemService(Context.CONNECTIVITY_SERVICE);

        if (manager != null) {
            NetworkInfo networkInfo = null;
            try {
                // An exception leaves networkInfo null, so wifiState stays null.
                networkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            } catch (Exception e) {
                e.printStackTrace();
            }

            State wifiState = null;
            if (networkInfo != null) {
                wifiState = networkInfo.getState();
            }

            // 获取失败时沿用上一次取到的网络信息
            try {
                networkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // If the mobile lookup threw, networkInfo still holds the Wi-Fi info, so this reads
            // the Wi-Fi state again.
            State gprsState = null;
            if (networkInfo != null) {
                gprsState = networkInfo.getState();
            }

            // For example Wi-Fi DISCONNECTED and mobile CONNECTED posts mobile, and it posts again
            // on each such broadcast, even when already on mobile.
            if (wifiState != null && gprsState != null && (State.CONNECTED != wifiState && State.CONNECTED == gprsState)) {// 手机数据连接
                lastNetworkType = NET_TYPE_MOBILE;
                EventBus.getDefault().post(new NetworkChangeEvent(lastNetworkType));
            } else if (wifiState != null && gprsState != null && (State.CONNECTED !=
                    wifiState && State.CONNECTED != gprsState)) {// 断开连接
                // Both networks down posts unknown only when the last type was something else, so
                // repeated disconnect broadcasts are dropped.
                if (lastNetworkType != NET_TYPE_UNKNOW) {
                    lastNetworkType = NET_TYPE_UNKNOW;
                    EventBus.getDefault().post(new NetworkChangeEvent(lastNetworkType));
                }
            } else if (wifiState != null && State.CONNECTED == wifiState) {// wifi连接
                lastNetworkType = NET_TYPE_WIFI;
                EventBus.getDefault().post(new NetworkChangeEvent(lastNetworkType));
            }
        }
    }
}
