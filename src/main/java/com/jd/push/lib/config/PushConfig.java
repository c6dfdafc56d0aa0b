/*
 * Holds the vendor push-channel credentials in static fields. Each setter stores one app id and
 * key pair, and each getter returns the last value set, or null if no setter has run yet.
 */
package com.jd.push.lib.config;

/**
 * 厂商通道的应用凭证，由 Push.init 设置，PushStarter 注册时读取
 */
public class PushConfig {
    private static String miuiAppId;
    private static String miuiAppKey;
    private static String flymeAppId;
    private static String flymeAppKey;

    /**
     * Both values are overwritten together, so a second call replaces the whole earlier pair.
     */
    public static void setMiuiConfig(String appId, String appKey) {
        miuiAppId = appId;
        miuiAppKey = appKey;
    }

    public static void setFlymeConfig(String appId, String appKey) {
        flymeAppId = appId;
        flymeAppKey = appKey;
    }

    public static String getMiuiAppId() {
        return miuiAppId;
    }

    public static String getMiuiAppKey() {
        return miuiAppKey;
    }

    public static String getFlymeAppId() {
        return flymeAppId;
    }

    public static String getFlymeAppKey() {
        return flymeAppKey;
    }
}
