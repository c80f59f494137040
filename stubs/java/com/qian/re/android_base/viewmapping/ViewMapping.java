/*
 * A working replacement of ViewMapping from the app's base library: on a view-holder type it names
 * the layout id, on a holder field the view id.
 */
package com.qian.re.android_base.viewmapping;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.FIELD})
public @interface ViewMapping {
    int value();
}
