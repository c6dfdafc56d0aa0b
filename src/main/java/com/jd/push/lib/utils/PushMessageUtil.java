/*
 * Builds and sends the single broadcast that links the vendor receivers to the app's
 * PushMessageReceiver subclass. Every overload uses the action string
 * "com.push.msg.receiver.action", limits delivery to the app's own package, includes stopped
 * packages from API 12 on, and always puts the integer action type and the message. The overloads
 * differ only in which of the modle, code-message or display-id extras they add. Any exception,
 * such as one from a null context, is logged and swallowed, so callers never see a failure.
 */
package com.jd.push.lib.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.weltetia.jdpush.log.Log;

public class PushMessageUtil {

    static final String TAG = PushMessageUtil.class.getSimpleName();
    //通知消息接收广播
    public static final String BC_PUSH_APP_ACTION_TYPE = "bc_push_app_action_type";
    /**
     * These key strings are shared with PushMessageReceiver.onReceive, and changing one on only
     * one side makes that extra read as its default there.
     */
    public static final String BC_PUSH_APP_ACTION_MODLE = "bc_push_app_action_modle";
    public static final String BC_PUSH_APP_ACTION_CODE_MSG = "bc_push_app_action_code_msg";
    public static final String BC_PUSH_APP_ACTION_MSG = "bc_push_app_action_msg";

    /**
     * The display id uses its own key, separate from modle, so click broadcasts carry no modle.
     */
    public static final String BC_APP_ACTION_NOTIFICATION_CLICK = "bc_app_action_notification_click";

    /**
     * Action types 0 to 6 must match the cases in PushMessageReceiver.onReceive; a value with no
     * case is dropped there.
     */
    public static final int BC_PUSH_APP_ACTION_TYPE_BIND = 0x00;
    public static final int BC_PUSH_APP_ACTION_TYPE_UNBIND = 0x01;
    public static final int BC_PUSH_APP_ACTION_TYPE_NOTIFICATION_MSG = 0x02;
    public static final int BC_PUSH_APP_ACTION_TYPE_OPEN = 0x03;
    public static final int BC_PUSH_APP_ACTION_TYPE_REG = 0x04;

    public static final int BC_PUSH_APP_ACTION_TYPE_PUSHID_MESSAGE = 0x05;
    public static final int BC_PUSH_APP_ACTION_TYPE_NOTIFICATION_CLICK = 0x06;
    /**
     * Platform codes 1 to 3 overlap the action-type values but travel in the modle extra, so they
     * never meet the action switch.
     */
    public static final int BC_PUSHTOKEN_THRID_PUSH_PLATFORM_XIAOMI = 0x01;
    public static final int BC_PUSHTOKEN_THRID_PUSH_PLATFORM_HUAWEI = 0x02;
    public static final int BC_PUSHTOKEN_THRID_PUSH_PLATFORM_FLYME = 0x03;


    /**
     * Puts only the action and message, which is all that NOTIFICATION_MSG handling reads.
     */
    @SuppressLint("NewApi")
    public static void sendMsgToAppBroadcast(Context context, int action, String msgJson) {
        try {
            Log.d(TAG, "send msg to sdk receiver action =" + action + " msg =" + msgJson);
            Intent broadCaseIntent = new Intent("com.push.msg.receiver.action");
            // setPackage makes the broadcast explicit, so only receivers inside this app's package
            // get it.
            broadCaseIntent.setPackage(context.getPackageName());

            // FLAG_INCLUDE_STOPPED_PACKAGES exists from API 12 (HONEYCOMB_MR1), so the flag is set
            // only on those versions and lets a force-stopped app still receive the broadcast.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                broadCaseIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            }
            broadCaseIntent.putExtra(BC_PUSH_APP_ACTION_TYPE, action);
            broadCaseIntent.putExtra(BC_PUSH_APP_ACTION_MSG, msgJson);
            // 发送广播
            context.sendBroadcast(broadCaseIntent);
        } catch (Exception e) {
            Log.e(TAG, "Receive msg json exception :" + e.getMessage());
        }
    }

    /**
     * Adds modle; used for PUSHID_MESSAGE, where modle is the platform code read by onToken.
     */
    @SuppressLint("NewApi")
    public static void sendMsgToAppBroadcast(Context context, int action, int modle, String msgJson) {
        try {
            Log.d(TAG, "send msg to sdk receiver action =" + action + " msg =" + msgJson);
            Intent broadCaseIntent = new Intent("com.push.msg.receiver.action");
            broadCaseIntent.setPackage(context.getPackageName());

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                broadCaseIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            }
            broadCaseIntent.putExtra(BC_PUSH_APP_ACTION_TYPE, action);
            broadCaseIntent.putExtra(BC_PUSH_APP_ACTION_MODLE, modle);
            broadCaseIntent.putExtra(BC_PUSH_APP_ACTION_MSG, msgJson);
            // 发送广播
            context.sendBroadcast(broadCaseIntent);
        } catch (Exception e) {
            Log.e(TAG, "Receive msg json exception :" + e.getMessage());
        }
    }

    /**
     * Carries modle, message and code message, which are the extras read for BIND, UNBIND, REG and
     * OPEN.
     */
    @SuppressLint("NewApi")
    public static void sendMsgBroadcast(Context context, int action, int modle, String msgJson, String codeMsg) {
        try {
            Log.d(TAG, "send msg to sdk receiver action =" + action + " msg =" + msgJson);
            Intent broadCaseIntent = new Intent("com.push.msg.receiver.action");
            broadCaseIntent.setPackage(context.getPackageName());

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                broadCaseIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            }
            broadCaseIntent.putExtra(BC_PUSH_APP_ACTION_TYPE, action);
            broadCaseIntent.putExtra(BC_PUSH_APP_ACTION_MODLE, modle);
            broadCaseIntent.putExtra(BC_PUSH_APP_ACTION_MSG, msgJson);
            broadCaseIntent.putExtra(BC_PUSH_APP_ACTION_CODE_MSG, codeMsg);

            // 发送广播
            context.sendBroadcast(broadCaseIntent);
        } catch (Exception e) {
            Log.e(TAG, "Receive msg json exception :" + e.getMessage());
        }
    }

    /**
     * This overload has the same (Context, int, int, String) shape as the token overload, but it
     * writes the int under the display-id key and sets no modle. The method name, sendMsgBroadcast
     * versus sendMsgToAppBroadcast, decides which key is used.
     */
    @SuppressLint("NewApi")
    public static void sendMsgBroadcast(Context context, int action, int displayId, String msgJson) {
        try {
            Log.d(TAG, "send msg to sdk receiver action =" + action + " msg =" + msgJson);
            Intent broadCaseIntent = new Intent("com.push.msg.receiver.action");
            broadCaseIntent.setPackage(context.getPackageName());

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                broadCaseIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            }
            broadCaseIntent.putExtra(BC_PUSH_APP_ACTION_TYPE, action);
            broadCaseIntent.putExtra(BC_APP_ACTION_NOTIFICATION_CLICK, displayId);
            broadCaseIntent.putExtra(BC_PUSH_APP_ACTION_MSG, msgJson);

            // 发送广播
            context.sendBroadcast(broadCaseIntent);
        } catch (Exception e) {
            Log.e(TAG, "Receive msg json exception :" + e.getMessage());
        }
    }
}
