/*
 * Maps JD push receiver callbacks one to one onto app broadcasts through PushMessageUtil. Arrived
 * messages and the device token go out without a code message. Bind, unbind, register and open
 * statuses go out with the modle value the SDK reports.
 */
package com.jd.push.lib.jd;

import android.content.Context;

import com.jd.push.lib.utils.PushMessageUtil;
import com.weltetia.jdpush.PushMessageReceiver;

public class JdReceiver extends PushMessageReceiver {
    @Override
    public void onMessageArrived(Context context, String message) {
        PushMessageUtil.sendMsgToAppBroadcast(context, PushMessageUtil.BC_PUSH_APP_ACTION_TYPE_NOTIFICATION_MSG, message);
    }

    @Override
    public void bingStatus(Context context, String msg, String msgCode, int modle) {
        PushMessageUtil.sendMsgBroadcast(context, PushMessageUtil.BC_PUSH_APP_ACTION_TYPE_BIND, modle, msg, msgCode);
    }

    @Override
    public void unBingStatus(Context context, String msg, String msgCode, int modle) {
        PushMessageUtil.sendMsgBroadcast(context, PushMessageUtil.BC_PUSH_APP_ACTION_TYPE_UNBIND, modle, msg, msgCode);
    }

    /**
     * Unlike bind, code goes in the message slot and msg in the code-message slot, so the app's
     * message parameter holds the code.
     */
    @Override
    public void registStatus(Context context, String code, String msg, int modle) {
        PushMessageUtil.sendMsgBroadcast(context, PushMessageUtil.BC_PUSH_APP_ACTION_TYPE_REG, modle, code, msg);
    }

    @Override
    public void openMsgStatus(Context context, String code, String msg, int modle) {
        PushMessageUtil.sendMsgBroadcast(context, PushMessageUtil.BC_PUSH_APP_ACTION_TYPE_OPEN, modle, code, msg);
    }

    /**
     * 获取推送后得到的一串pushid
     */
    @Override
    public void getDeviceToken(Context context, String pushToken) {
        // The token is tagged with platform 0, outside the 1 to 3 codes used for the vendor
        // platforms.
        PushMessageUtil.sendMsgToAppBroadcast(context, PushMessageUtil.BC_PUSH_APP_ACTION_TYPE_PUSHID_MESSAGE, 0, pushToken);
    }
}
