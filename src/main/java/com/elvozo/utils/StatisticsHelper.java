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
        com.baidu.mobstat.c.a(activity);
    }

    public static void onPause(Activity activity) {
        if (!enabled) return;
        com.baidu.mobstat.c.b(activity);
    }

    public static void onResume(Fragment fragment) {
        if (!enabled) return;
        com.baidu.mobstat.c.a(fragment);
    }

    public static void onPause(Fragment fragment) {
        if (!enabled) return;
        com.baidu.mobstat.c.b(fragment);
    }

    public static void onEvent(Context context, String eventId) {
        if (!enabled) return;
        com.baidu.mobstat.c.a(context,eventId);
    }

    public static void onEventEnd(Context context, String eventId) {
        if (!enabled) return;
        com.baidu.mobstat.c.b(context,eventId);
    }

    public static void onEventWithLabel(Context context, String eventId, String label) {
        if (!enabled) return;
        com.baidu.mobstat.c.a(context,eventId,label,1);
    }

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
