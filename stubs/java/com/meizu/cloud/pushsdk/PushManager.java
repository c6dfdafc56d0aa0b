package com.meizu.cloud.pushsdk;

import android.content.Context;

/**
 * Stand-in for the Meizu push SDK (a device push service, not served): it records the app id it
 * was registered with; with no Flyme push service on this machine no push id arrives.
 */
public class PushManager {
    private static String registeredAppId;

    public static void register(Context context, String appId, String appKey) {
        registeredAppId = appId;
    }

    public static String getRegisteredAppId() {
        return registeredAppId;
    }
}
