/*
 * Classifies the active network connection into one of the five NETWORK_ constants and builds a
 * device identifier from telephony IDs. Both methods are stateless static helpers that read system
 * services through the given Context.
 */
package com.weltetia.jdpush;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 设备信息：网络类型与设备标识
 */
public class DeviceUtils {
    /** 无网络 */
    public static final int NETWORK_NONE = 0;
    /** 有网络但未连上 */
    public static final int NETWORK_DISCONNECTED = 1;
    /**
     * WIFI, MOBILE and OTHER are returned only when the active network reports isConnected;
     * otherwise the result is NONE or DISCONNECTED.
     */
    public static final int NETWORK_WIFI = 2;
    public static final int NETWORK_MOBILE = 3;
    public static final int NETWORK_OTHER = 4;

    /**
     * 0 和 1 表示当前不能联网，其余为可用的网络类型
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and a missing active network both end up as NETWORK_NONE.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null) {
            return NETWORK_NONE;
        }
        if (!info.isConnected()) {
            return NETWORK_DISCONNECTED;
        }
        // Any connected type other than Wi-Fi or mobile, such as Ethernet, maps to NETWORK_OTHER.
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NETWORK_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NETWORK_MOBILE;
            default:
                return NETWORK_OTHER;
        }
    }

    /**
     * imei-imsi，读取不到时为 null
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceUuid(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // String concatenation turns a null ID into the text "null", so the result is null
            // only when a RuntimeException is thrown, such as a SecurityException when the
            // phone-state permission is missing.
            return manager.getDeviceId() + "-" + manager.getSubscriberId();
        } catch (RuntimeException e) {
            return null;
        }
    }
}
