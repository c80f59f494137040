/*
 * A working replacement of Globals from the app's base library: constants shared by the app.
 */
package com.qian.re.android_base;

import android.os.Handler;
import android.os.Looper;

public interface Globals {
    /**
     * Runs posted work on the main thread.
     */
    Handler UI_HANDLER = new Handler(Looper.getMainLooper());
}
