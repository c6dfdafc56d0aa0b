package com.huawei.android.pushagent.api;

import android.content.Context;

/**
 * Stand-in for the Huawei push SDK (a device push service, not served): it records that a token
 * was asked for; with no Huawei push service on this machine none arrives.
 */
public class PushManager {
    private static int tokenRequests;

    public static void requestToken(Context context) {
        tokenRequests++;
    }

    public static int getTokenRequests() {
        return tokenRequests;
    }
}
