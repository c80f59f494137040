/*
 * Returns true when the "wifi" preference in the private "default" store is "1", which is also its
 * default, and otherwise only while Wi-Fi is connected. Example: "0" on mobile data gives false.
 */
package com.elvozo.download;

import android.content.Context;
import android.content.SharedPreferences;

import com.thirdparty.network.utils.core.NetworkUtils;

public class NetworkPolicy {
    public static boolean isWifiAllowed(Context context) {
        SharedPreferences spDefault =
                context.getSharedPreferences("default", Context.MODE_PRIVATE);
        String wifiSetting = spDefault.getString("wifi", "1");
        if (wifiSetting.equals("1")) {
            return true;
        }
        if (NetworkUtils.isWifiConnected(context)) {
            return true;
        }
        return false;
    }
}
