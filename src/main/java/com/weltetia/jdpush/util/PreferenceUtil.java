/*
 * Stores string settings in the private msg_push preferences file, encoding each value as Base64
 * on save and decoding it on read. The SharedPreferences object is created on the first call and
 * cached in a static field, and the synchronized getter stops two first calls from racing.
 */
package com.weltetia.jdpush.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

public final class PreferenceUtil {
    private static SharedPreferences preferences;
    private static String PREF_NAME = "msg_push";

    private static synchronized SharedPreferences getPreferences(Context context) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(PREF_NAME,
                    Context.MODE_PRIVATE);
        }
        return preferences;
    }

    /**
     * A null or empty value is stored as an empty string. commit writes synchronously on the
     * calling thread, and getBytes uses the platform default charset.
     */
    public static void save(Context context, String key, String value) {
        try {
            getPreferences(context).edit()
                    .putString(
                            key,
                            TextUtils.isEmpty(value) ? "" : Base64.encodeToString(
                                    value.getBytes(), Base64.DEFAULT)).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A missing key returns defValue decoded as Base64, so defValue has to be encoded or empty.
     * Any empty result comes back as "", and invalid Base64 throws IllegalArgumentException, which
     * is not caught.
     */
    public static String get(Context context, String key, String defValue) {
        SharedPreferences pref = getPreferences(context);
        if (pref != null) {
            String value = pref.getString(key, defValue);
            if (TextUtils.isEmpty(value)) {
                return "";
            }
            byte[] base64ImageShareConfig = value.getBytes();
            return new String(Base64.decode(base64ImageShareConfig,
                    Base64.DEFAULT));
        }
        return defValue;
    }

}
