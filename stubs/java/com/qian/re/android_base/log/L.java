/*
 * A working replacement of the log helper L from the app's base library: formats with
 * String.format and writes to android.util.Log while logging is turned on.
 */
package com.qian.re.android_base.log;

import android.util.Log;

import java.util.IllegalFormatException;

public class L {

    private static final String TAG = "L";

    /**
     * Logging is off until this is set (SetActivity turns it on).
     */
    public static boolean isLogOpen = false;

    public static void d(String format, Object... args) {
        if (isLogOpen) {
            Log.d(TAG, format(format, args));
        }
    }

    public static void e(String format, Object... args) {
        if (isLogOpen) {
            Log.e(TAG, format(format, args));
        }
    }

    public static void v(String format, Object... args) {
        if (isLogOpen) {
            Log.v(TAG, format(format, args));
        }
    }

    /**
     * A format without '%' (a tag followed by values) gets the values appended.
     */
    private static String format(String format, Object... args) {
        if (args == null || args.length == 0) {
            return String.valueOf(format);
        }
        if (format != null && format.indexOf('%') >= 0) {
            try {
                return String.format(format, args);
            } catch (IllegalFormatException e) {
                // falls through to plain joining
            }
        }
        StringBuilder sb = new StringBuilder(String.valueOf(format));
        for (Object arg : args) {
            sb.append(' ').append(arg);
        }
        return sb.toString();
    }
}
