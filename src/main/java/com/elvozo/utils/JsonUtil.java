/*
 * One helper that parses a JSON array into an ArrayList of any element class with the shared
 * AppConfig.gson.
 */
package com.elvozo.utils;

import com.elvozo.config.AppConfig;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Parses JSON arrays with the app's Gson.
 */
public class JsonUtil {

    private JsonUtil() {
    }

    /**
     * Parses a JSON array such as [{"id":"1"},{"id":"2"}] into a list of clazz. A null or empty
     * text gives an empty list; malformed JSON throws JsonSyntaxException.
     */
    public static <T> ArrayList<T> parseList(String json, Class<T> clazz) {
        // TypeToken.getParameterized builds ArrayList<clazz> at run time, since erasure leaves T
        // unknown to Gson.
        ArrayList<T> list = AppConfig.gson.fromJson(json, TypeToken.getParameterized(ArrayList.class, clazz).getType());
        return list == null ? new ArrayList<T>() : list;
    }
}
