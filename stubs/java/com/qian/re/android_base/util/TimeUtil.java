/*
 * A working replacement of TimeUtil from the app's base library: parses and formats times in the
 * device's time zone.
 */
package com.qian.re.android_base.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    /**
     * Milliseconds since the epoch for text in the given pattern; 0 when the text does not match
     * the pattern.
     */
    public static long parseTime(String pattern, String text) {
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text).getTime();
        } catch (ParseException e) {
            return 0L;
        }
    }

    /**
     * The time of day of the instant as "HH:mm".
     */
    public static String getHoursMin(long time) {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(time));
    }

    /**
     * The time of day of the instant as "HH:mm:ss".
     */
    public static String getHoursMinSec(long time) {
        return new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date(time));
    }
}
