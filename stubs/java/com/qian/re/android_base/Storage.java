/*
 * A working replacement of Storage from the app's base library: keeps one object of a class as
 * Gson JSON in SharedPreferences under the class name, cached in memory.
 */
package com.qian.re.android_base;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class Storage<T> {

    private static final String PREFERENCES_NAME = "android_base_storage";

    private final Class<T> type;
    private T cached;
    /** The preferences the cache was read from: a new application instance reads again. */
    private SharedPreferences loadedFrom;

    public Storage(Class<T> type) {
        this.type = type;
    }

    /**
     * The stored object, or null when none is stored (or the stored text no longer parses).
     */
    public synchronized T get() {
        if (loadedFrom != preferences()) {
            String json = preferences().getString(key(), null);
            cached = null;
            if (json != null) {
                try {
                    cached = gson().fromJson(json, type);
                } catch (JsonParseException e) {
                    cached = null;
                }
            }
            loadedFrom = preferences();
        }
        return cached;
    }

    public synchronized void save(T value) {
        if (value == null) {
            delete();
            return;
        }
        preferences().edit().putString(key(), gson().toJson(value)).apply();
        cached = value;
        loadedFrom = preferences();
    }

    public synchronized void delete() {
        preferences().edit().remove(key()).apply();
        cached = null;
        loadedFrom = preferences();
    }

    private String key() {
        return type.getName();
    }

    private static SharedPreferences preferences() {
        return BaseApplication.getGlobalContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    private static Gson gson() {
        Context context = BaseApplication.getGlobalContext();
        return context instanceof BaseApplication ? ((BaseApplication) context).getGson() : new Gson();
    }
}
