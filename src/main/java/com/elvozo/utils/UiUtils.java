/*
 * Static helpers for view visibility and enabled state, a larger touch area, finishing with a
 * transition, hiding the keyboard, short toasts and keeping the screen on. acquireWakeLock and
 * releaseWakeLock share screenOnActivity: release clears only the activity from the latest
 * acquire, and a second acquire replaces the reference without clearing the first flag.
 */
package com.elvozo.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.lang.ref.WeakReference;

/**
 * View, keyboard, toast and screen helpers shared by the screens.
 */
public class UiUtils {

    /** The activity whose screen is kept on by acquireWakeLock. */
    private static WeakReference<Activity> screenOnActivity;

    private UiUtils() {
    }

    /**
     * Shows the views, or hides them while keeping their space, so a layout does not jump.
     */
    public static void setViewsVisible(boolean visible, View... views) {
        for (View view : views) {
            // Null entries are skipped, so callers may pass views missing from a layout.
            if (view != null) {
                view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    public static void setViewsEnabled(boolean enabled, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setEnabled(enabled);
            }
        }
    }

    /**
     * Grows the view's touch area by the given pixels on each side, through its parent's
     * TouchDelegate, once the view has been laid out.
     */
    public static void expandTouchArea(final View view, final int left, final int top, final int right, final int bottom) {
        // A view not yet attached has no parent, and then nothing happens.
        final View parent = (View) view.getParent();
        if (parent == null) {
            return;
        }
        // Posting waits until the parent has laid out, so getHitRect returns real bounds instead
        // of zeros.
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                // A 48 by 48 view at 100,200 grown by 10 on each side spans 90,190 to 158,258.
                view.getHitRect(bounds);
                bounds.left -= left;
                bounds.top -= top;
                bounds.right += right;
                bounds.bottom += bottom;
                // A parent holds one TouchDelegate, so a later call for a sibling replaces this
                // one.
                parent.setTouchDelegate(new TouchDelegate(bounds, view));
            }
        });
    }

    public static void finishWithAnimation(Activity activity, int enterAnim, int exitAnim) {
        activity.finish();
        // overridePendingTransition follows finish so the system uses these animations for this
        // close.
        activity.overridePendingTransition(enterAnim, exitAnim);
    }

    /**
     * Closes the screen sliding it out to the right, the way back navigation looks.
     */
    public static void finishWithSlide(Activity activity) {
        finishWithAnimation(activity, android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    public static void hideKeyboard(Activity activity) {
        // The keyboard hides through the focused view's window token; with no focus there is
        // nothing to hide.
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToastRes(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Keeps the screen of the given activity on, e.g. while a video plays, until releaseWakeLock.
     */
    public static void acquireWakeLock(Context context) {
        // Any other context is ignored, since only an activity has a window to flag.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // A weak reference keeps this static field from holding a finished activity in memory.
            screenOnActivity = new WeakReference<>(activity);
        }
    }

    public static void releaseWakeLock() {
        Activity activity = screenOnActivity == null ? null : screenOnActivity.get();
        if (activity != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // Cleared either way, so a second release does nothing.
        screenOnActivity = null;
    }
}
