/*
 * A working replacement of IntentHandler from the app's base library: starts the intent that a
 * Jumper method built.
 */
package com.qian.re.android_base.jumper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.lang.reflect.Method;

public class IntentHandler {

    private final Intent target;

    public IntentHandler(Intent target, Method method) {
        this.target = target;
    }

    public void startActivity(Activity parent) {
        parent.startActivity(target);
    }

    /**
     * An Activity is started as one; any other context starts the target in a new task.
     */
    public void startActivity(Context context) {
        if (context instanceof Activity) {
            startActivity((Activity) context);
        } else {
            Intent intent = new Intent(target);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public void startActivityForResult(Activity parent, int requestCode) {
        parent.startActivityForResult(target, requestCode);
    }
}
