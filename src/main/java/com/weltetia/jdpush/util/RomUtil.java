/*
 * Detects the device ROM family from system properties, the manufacturer or the display build
 * string, and returns a JDPushConstants.DeviceModle code.
 */
package com.weltetia.jdpush.util;

import android.os.Build;
import android.text.TextUtils;

import com.weltetia.jdpush.JDPushConstants;

import java.io.IOException;

/**
 * 系统类型：MIUI、EMUI、Flyme 各自走厂商通道，其余为 0
 */
public class RomUtil {

    public static int getDevice() {
        // The checks run in the order MIUI, EMUI, Flyme, so a device that matches more than one
        // gets the first match.
        if (!TextUtils.isEmpty(getProperty("ro.miui.ui.version.name")) || "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            return JDPushConstants.DeviceModle.DEVICE_MIUI;
        }
        if (!TextUtils.isEmpty(getProperty("ro.build.version.emui")) || "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER)) {
            return JDPushConstants.DeviceModle.DEVICE_EMUI;
        }
        if ((Build.DISPLAY != null && Build.DISPLAY.contains("Flyme")) || "Meizu".equalsIgnoreCase(Build.MANUFACTURER)) {
            return JDPushConstants.DeviceModle.DEVICE_FLYME;
        }
        return JDPushConstants.DeviceModle.DEVICE_ORTHER;
    }

    private static String getProperty(String key) {
        try {
            // A failed property read becomes null, which counts as empty and leaves the decision
            // to the manufacturer check.
            return CommonUtil.newInstance().getProperty(key);
        } catch (IOException e) {
            return null;
        }
    }
}
