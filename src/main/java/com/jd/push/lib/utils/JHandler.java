/*
 * Lazily creates one Handler bound to the main Looper and returns that same instance to every
 * caller; the method is synchronized, so concurrent first calls build only one.
 */
package com.jd.push.lib.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程 Handler：接收器回调里需要在主线程做的事（如 Toast）
 */
public class JHandler {
    private static Handler handler;

    public static synchronized Handler handler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }
}
