/*
 * Thin wrappers over android.util.Log, where the one-argument forms use the B2B tag.
 */
package com.quanorio.xianyou.buyer.util;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "B2B";

    public static void logByD(String msg) {
        logByD(TAG, msg);
    }

    public static void logByD(String tag, String msg) {
        // String.valueOf makes a null message log as the text null.
        Log.d(tag, String.valueOf(msg));
    }

    public static void logByE(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void logByW(String tag, String msg) {
        // Here msg goes to Log unchanged, without the String.valueOf conversion.
        Log.w(tag, msg);
    }

    public static void logByW(String tag, String msg, Throwable tr) {
        Log.w(tag, msg, tr);
    }
}
