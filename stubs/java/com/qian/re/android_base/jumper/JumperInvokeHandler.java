/*
 * A working replacement of JumperInvokeHandler from the app's base library: turns a call on a
 * Jumper interface into an Intent for the method's @ActivityInfo class, with each argument put
 * under its @Extra key, and hands it to the method's return type.
 */
package com.qian.re.android_base.jumper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.qian.re.android_base.annotation.jumper.ActivityInfo;
import com.qian.re.android_base.annotation.jumper.Extra;

import java.io.Serializable;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class JumperInvokeHandler implements InvocationHandler {

    private final Context context;

    public JumperInvokeHandler(Context context) {
        this.context = context;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (method.getDeclaringClass() == Object.class) {
            switch (method.getName()) {
                case "equals":
                    return proxy == args[0];
                case "hashCode":
                    return System.identityHashCode(proxy);
                default:
                    return "Jumper proxy for " + proxy.getClass().getInterfaces()[0].getName();
            }
        }
        ActivityInfo info = method.getAnnotation(ActivityInfo.class);
        if (info == null) {
            throw new IllegalStateException(method + " has no @ActivityInfo");
        }
        Intent intent = new Intent(context, info.clz());
        Class<?>[] types = method.getParameterTypes();
        Annotation[][] annotations = method.getParameterAnnotations();
        for (int i = 0; i < types.length; i++) {
            String key = extraKey(annotations[i]);
            if (key == null) {
                throw new IllegalStateException("parameter " + i + " of " + method + " has no @Extra");
            }
            putExtra(intent, key, types[i], args[i]);
        }
        try {
            return method.getReturnType().getConstructor(Intent.class, Method.class).newInstance(intent, method);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    private static String extraKey(Annotation[] annotations) {
        for (Annotation annotation : annotations) {
            if (annotation instanceof Extra) {
                return ((Extra) annotation).value();
            }
        }
        return null;
    }

    /**
     * The putExtra overload follows the parameter's declared type, so a null value keeps its type.
     */
    private static void putExtra(Intent intent, String key, Class<?> type, Object value) {
        if (type == int.class) {
            intent.putExtra(key, (int) (Integer) value);
        } else if (type == boolean.class) {
            intent.putExtra(key, (boolean) (Boolean) value);
        } else if (type == long.class) {
            intent.putExtra(key, (long) (Long) value);
        } else if (type == float.class) {
            intent.putExtra(key, (float) (Float) value);
        } else if (type == double.class) {
            intent.putExtra(key, (double) (Double) value);
        } else if (type == short.class) {
            intent.putExtra(key, (short) (Short) value);
        } else if (type == byte.class) {
            intent.putExtra(key, (byte) (Byte) value);
        } else if (type == char.class) {
            intent.putExtra(key, (char) (Character) value);
        } else if (type == String.class) {
            intent.putExtra(key, (String) value);
        } else if (type == CharSequence.class) {
            intent.putExtra(key, (CharSequence) value);
        } else if (type == Bundle.class) {
            intent.putExtra(key, (Bundle) value);
        } else if (Serializable.class.isAssignableFrom(type)) {
            intent.putExtra(key, (Serializable) value);
        } else if (Parcelable.class.isAssignableFrom(type)) {
            intent.putExtra(key, (Parcelable) value);
        } else if (value == null) {
            intent.putExtra(key, (Serializable) null);
        } else if (value instanceof Serializable) {
            intent.putExtra(key, (Serializable) value);
        } else if (value instanceof Parcelable) {
            intent.putExtra(key, (Parcelable) value);
        } else {
            throw new IllegalArgumentException("extra \"" + key + "\" of type " + type.getName()
                    + " can not be put in an Intent");
        }
    }
}
