/*
 * A working replacement of @ActivityInfo from the app's base library: on a Jumper method it names
 * the activity that the method opens.
 */
package com.qian.re.android_base.annotation.jumper;

import android.app.Activity;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ActivityInfo {
    Class<? extends Activity> clz();
}
