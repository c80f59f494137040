/*
 * Process-wide token and flags held in static fields; nothing here persists them.
 */
package com.elvozo.config;

public class AppState {
    public static String token = "";
    public static boolean firstLaunch = false;
    public static boolean enabled;
}
