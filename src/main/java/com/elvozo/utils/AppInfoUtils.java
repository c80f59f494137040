/*
 * Static helpers: buildStyledText decorates part of a label with spans, while the others read
 * facts from Android's file size formatter, secure settings and package manager. getAndroidId
 * takes the global context from BaseApplication; the others need one passed in.
 */
package com.elvozo.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.format.Formatter;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.qian.re.android_base.BaseApplication;

/**
 * App and device information, and styled text for the price and count labels.
 */
public class AppInfoUtils {

    private AppInfoUtils() {
    }

    /**
     * Styles text[start, end) with the color, a size of sp (ignored when not positive) and bold.
     * A start below 0 counts from the beginning; an empty range leaves the text plain.
     */
    public static SpannableString buildStyledText(String text, int start, int end, int color, float sp, boolean bold) {
        // A null text becomes an empty string, whose length 0 then always takes the empty-range
        // return.
        SpannableString styled = new SpannableString(text == null ? "" : text);
        // Clamping keeps setSpan in bounds: for "Total 12", length 8, start -3 and end 20 become 0
        // and 8, styling the whole text.
        int from = Math.max(0, start);
        int to = Math.min(styled.length(), end);
        if (from >= to) {
            return styled;
        }
        // EXCLUSIVE_EXCLUSIVE keeps the styles from spreading to text later inserted at either
        // edge of the range.
        styled.setSpan(new ForegroundColorSpan(color), from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (sp > 0) {
            // The size is rounded to whole units and the true flag reads it in density-independent
            // pixels, so 13.6 becomes 14.
            styled.setSpan(new AbsoluteSizeSpan(Math.round(sp), true), from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (bold) {
            styled.setSpan(new StyleSpan(Typeface.BOLD), from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return styled;
    }

    /**
     * A byte count in readable units, e.g. 1536 gives "1.5 kB".
     */
    public static String formatFileSize(Context context, long size) {
        return Formatter.formatFileSize(context, size);
    }

    /**
     * The device's Android id, or null when there is no context yet.
     */
    public static String getAndroidId() {
        Context context = BaseApplication.getGlobalContext();
        if (context == null) {
            return null;
        }
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns an empty string, never null, when the package manager cannot find this
            // package.
            return "";
        }
    }
}
