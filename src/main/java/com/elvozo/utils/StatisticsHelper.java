/*
 * Forwards page and event tracking to Baidu's StatService, skipping each call while the shared
 * enabled flag is false, and reads the channel name from the manifest.
 */
package com.elvozo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;

public class StatisticsHelper {
    public static boolean enabled = true;
    public static void onResume(Activity activity) {
        if (!enabled) return;
        com.baidu.mobstat.StatService.onResume(activity);
    }

    public static void onPause(Activity activity) {
        if (!enabled) return;
        com.baidu.mobstat.StatService.onPause(activity);
    }

    public static void onResume(Fragment fragment) {
        if (!enabled) return;
        com.baidu.mobstat.StatService.onResume(fragment);
    }

    public static void onPause(Fragment fragment) {
        if (!enabled) return;
        com.baidu.mobstat.StatService.onPause(fragment);
    }

    /**
     * Starts a timed event; pair it with onEventEnd using the same eventId.
     */
    public static void onEvent(Context context, String eventId) {
        if (!enabled) return;
        com.baidu.mobstat.StatService.onEventStart(context,eventId);
    }

    public static void onEventEnd(Context context, String eventId) {
        if (!enabled) return;
        com.baidu.mobstat.StatService.onEventEnd(context,eventId);
    }

    /**
     * Records a single labelled event with a count of 1.
     */
    public static void onEventWithLabel(Context context, String eventId, String label) {
        if (!enabled) return;
        com.baidu.mobstat.StatService.onEvent(context,eventId,label,1);
    }

    /**
     * Reads the BaiduMobAd_CHANNEL meta-data of this package; returns null if the key is missing,
     * and any exception, such as an absent meta-data bundle, is printed and also yields null.
     */
    public static String getChannel(Activity mContext) {
        String channel = null;
        try {
            PackageManager packageManager = mContext.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(mContext.getPackageName(),PackageManager.GET_META_DATA);
            channel = applicationInfo.metaData.getString("BaiduMobAd_CHANNEL");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return channel;
    }
}
