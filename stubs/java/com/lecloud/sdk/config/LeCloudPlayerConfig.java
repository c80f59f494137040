/*
 * A plain stand-in for the LeCloud player's set-up: init() reports the player core as started to
 * the OnInitCmfListener; no player core or CDN service is loaded.
 */
package com.lecloud.sdk.config;

import android.content.Context;

import com.lecloud.sdk.listener.OnInitCmfListener;

public class LeCloudPlayerConfig {

    private static boolean initialized;
    private static OnInitCmfListener initCmfListener;

    public static void setHostType(int hostType) {
    }

    public static void init(Context context) {
        initialized = true;
        reportStarted();
    }

    /**
     * A listener set after init() hears at once that the core is up.
     */
    public static void setmInitCmfListener(OnInitCmfListener listener) {
        initCmfListener = listener;
        if (initialized) {
            reportStarted();
        }
    }

    private static void reportStarted() {
        if (initCmfListener != null) {
            initCmfListener.onCmfCoreInitSuccess();
            initCmfListener.onCdeStartSuccess();
        }
    }
}
