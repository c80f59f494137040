/*
 * A plain stand-in for the ShareSDK sign-in service: hands out one Platform per platform name;
 * no third-party server is reached.
 */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

public class ShareSDK {

    private static final HashMap<String, Platform> platforms = new HashMap<>();

    /**
     * Empty here, unlike ShareSDK's initSDK, which sets up the SDK.
     */
    public static void initSDK(Context context) {
    }

    public static synchronized void stopSDK() {
        platforms.clear();
    }

    public static synchronized Platform getPlatform(String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            platform = new Platform(name);
            platforms.put(name, platform);
        }
        return platform;
    }
}
