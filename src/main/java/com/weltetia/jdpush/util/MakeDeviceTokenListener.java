/*
 * Single-method callback that receives the device token as a string.
 */
package com.weltetia.jdpush.util;

/**
 * JDPushInterface.getDeviceToken 的回调，在工作线程中调用
 */
public interface MakeDeviceTokenListener {
    void getDeviceToken(String deviceToken);
}
