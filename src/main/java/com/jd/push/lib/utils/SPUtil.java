/*
 * Static helpers over one SharedPreferences instance that is opened lazily on first use and kept
 * for the life of the process. Getters return the caller's default when no instance is available,
 * and setters write asynchronously with apply.
 */
package com.jd.push.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All values live in the one preferences file "push_switch", opened with MODE_PRIVATE.
 */
public class SPUtil {

    /**
     * Cached from whichever Context makes the first call; the Context passed to later calls is not
     * used.
     */
    private static SharedPreferences preferences;
    private static String SP_NAME = "push_switch";

    public static int getInt(Context ctx, String key, int defValue) {
        SharedPreferences sp = getSharedPreferences(ctx);
        if (sp != null) {
            return sp.getInt(key, defValue);
        }
        return defValue;
    }

    /**
     * defValue is an int that widens to float, so a missing key with default 3 returns 3.0f; a key
     * stored with another type makes SharedPreferences throw ClassCastException.
     */
    public static float getFloat(Context ctx, String key, int defValue) {
        SharedPreferences sp = getSharedPreferences(ctx);
        if (sp != null) {
            return sp.getFloat(key, defValue);
        }
        return defValue;
    }

    public static long getLong(Context ctx, String key, long defValue) {
        SharedPreferences sp = getSharedPreferences(ctx);
        if (sp != null) {
            return sp.getLong(key, defValue);
        }
        return defValue;
    }

    public static String getString(Context ctx, String key, String defValue) {
        SharedPreferences sp = getSharedPreferences(ctx);
        if (sp != null) {
            return sp.getString(key, defValue);
        }
        return defValue;
    }

    public static boolean getBoolean(Context ctx, String key, boolean defValue) {
        SharedPreferences sp = getSharedPreferences(ctx);
        if (sp != null) {
            return sp.getBoolean(key, defValue);
        }
        return defValue;
    }

    /**
     * There is no try/catch here, unlike putLong and putString, so a null Context on the first
     * call throws to the caller.
     */
    public static void putInt(Context ctx, String key, int value) {
        getSharedPreferences(ctx).edit().putInt(key, value).apply();
    }

    public static void putFloat(Context ctx, String key, float value) {
        getSharedPreferences(ctx).edit().putFloat(key, value).apply();
    }

    /**
     * Exceptions are printed and swallowed, so a failed write is silent to the caller.
     */
    public static void putLong(Context ctx, String key, long value) {
        try {
            getSharedPreferences(ctx).edit().putLong(key, value).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void putString(Context ctx, String key, String value) {
        try {
            getSharedPreferences(ctx).edit().putString(key, value).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void putBoolean(Context ctx, String key, boolean value) {
        getSharedPreferences(ctx).edit().putBoolean(key, value).apply();
    }

    /**
     * synchronized so that threads making their first calls at the same time create and publish
     * one shared instance.
     */
    private static synchronized SharedPreferences getSharedPreferences(Context ct) {
        if (preferences == null) {
            preferences = ct.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
        return preferences;
    }
}
