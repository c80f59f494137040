/*
 * A working replacement of @Extra from the app's base library: on a Jumper method's parameter it
 * names the intent extra that carries the argument.
 */
package com.qian.re.android_base.annotation.jumper;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface Extra {
    String value();
}
