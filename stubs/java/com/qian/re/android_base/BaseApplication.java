/*
 * A working replacement of BaseApplication from the app's base library (com.qian.re.android_base):
 * keeps the global context and reads the version from the package info.
 */
package com.qian.re.android_base;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.gson.Gson;

public class BaseApplication extends Application {

    private static Context globalContext;

    private Gson gson;

    @Override
    public void onCreate() {
        super.onCreate();
        globalContext = this;
    }

    public static Context getGlobalContext() {
        return globalContext;
    }

    public String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null ? "" : info.versionName;
    }

    public int getVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? 0 : info.versionCode;
    }

    /**
     * The Gson that Storage uses to keep objects.
     */
    public Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    /**
     * Hook for a subclass to install a crash handler; the base installs none.
     */
    public void onInitializeCrashHandler(boolean isDebug) {
    }

    private PackageInfo getPackageInfo() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
