/*
 * A working replacement of ToastUtil from the app's base library: shows a toast from any thread.
 */
package com.qian.re.android_base;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtil {

    public static void showMessage(String message) {
        show(message, Toast.LENGTH_SHORT);
    }

    public static void showMessage(int resId) {
        Context context = BaseApplication.getGlobalContext();
        if (context != null) {
            show(context.getString(resId), Toast.LENGTH_SHORT);
        }
    }

    public static void showLongMessage(String message) {
        show(message, Toast.LENGTH_LONG);
    }

    private static void show(final CharSequence text, final int duration) {
        final Context context = BaseApplication.getGlobalContext();
        if (context == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, text, duration).show();
        } else {
            Globals.UI_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, text, duration).show();
                }
            });
        }
    }
}
