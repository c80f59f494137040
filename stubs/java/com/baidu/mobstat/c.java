/*
 * A plain stand-in for the Baidu mobile statistics service (the SDK's class c that
 * utils/StatisticsHelper calls): page and event reports are accepted and recorded nowhere.
 */
package com.baidu.mobstat;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

public class c {

    public static void a(Activity activity) {
    }

    public static void b(Activity activity) {
    }

    public static void a(Fragment fragment) {
    }

    public static void b(Fragment fragment) {
    }

    public static void a(Context context, String eventId) {
    }

    public static void b(Context context, String eventId) {
    }

    public static void a(Context context, String eventId, String label, int count) {
    }
}
