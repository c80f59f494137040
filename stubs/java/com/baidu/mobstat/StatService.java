/*
 * A plain stand-in for the Baidu mobile statistics service (the SDK's class StatService that
 * utils/StatisticsHelper calls): page and event reports are accepted and recorded nowhere.
 */
package com.baidu.mobstat;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

public class StatService {

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Fragment fragment) {
    }

    public static void onPause(Fragment fragment) {
    }

    public static void onEventStart(Context context, String eventId) {
    }

    public static void onEventEnd(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, String label, int count) {
    }
}
