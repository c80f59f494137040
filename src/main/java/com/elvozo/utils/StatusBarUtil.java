/*
 * setStatusBar and setTransparent pass a color resource to setStatusBarColor, which paints the
 * status bar and, where supported, chooses dark or light icons with isLight.
 */
package com.elvozo.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.elvozo.R;

/**
 * Colors the status bar of a screen. Dark icons are used on light colors so they stay readable.
 */
public class StatusBarUtil {

    private StatusBarUtil() {
    }

    /**
     * The default status bar: white.
     */
    public static void setStatusBar(Activity activity) {
        setStatusBarColor(activity, R.color.white);
    }

    public static void setTransparent(Activity activity) {
        setStatusBarColor(activity, R.color.transparent);
    }

    public static void setStatusBarColor(Activity activity, int colorRes) {
        // Before Lollipop a window has no status bar color to set, so nothing changes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        int color = ContextCompat.getColor(activity, colorRes);
        Window window = activity.getWindow();
        // The translucent flag must be cleared and the bar background flag set, or
        // setStatusBarColor has no effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        // The light status bar flag exists only from Marshmallow on, so older versions keep their
        // default icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            int flags = decor.getSystemUiVisibility();
            if (isLight(color)) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
    }

    private static boolean isLight(int color) {
        // Weighted brightness from 0 to 255: white gives 255, above 186, so it gets dark icons,
        // while a fully transparent color fails the alpha check and gets light ones.
        int brightness = (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
        return Color.alpha(color) > 0 && brightness > 186;
    }
}
