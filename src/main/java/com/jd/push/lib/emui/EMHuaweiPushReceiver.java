/*
 * Relays Huawei push SDK callbacks into the app broadcast built by PushMessageUtil. Notification
 * opens and button clicks become NOTIFICATION_CLICK broadcasts, pass-through bytes become
 * NOTIFICATION_MSG strings, and tokens become PUSHID_MESSAGE broadcasts tagged with the Huawei
 * platform code 2.
 */
package com.jd.push.lib.emui;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.huawei.android.pushagent.PushReceiver;
import com.jd.push.lib.utils.PushMessageUtil;

public class EMHuaweiPushReceiver extends PushReceiver {
    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        // Only these two event kinds are handled; any other event returns without calling
        // super.onEvent.
        if (Event.NOTIFICATION_OPENED.equals(event) || Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            //如果需要点击通知才生效则在这里处理，或者使用默认动作不需要这个
            int notifyId = extras.getInt("pushNotifyId", 0);
            // A notifyId of 0 means the extra was absent, so nothing is cancelled, but the click
            // broadcast is still sent with displayId 0.
            if (0 != notifyId) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(notifyId);
            }
            PushMessageUtil.sendMsgBroadcast(context, PushMessageUtil.BC_PUSH_APP_ACTION_TYPE_NOTIFICATION_CLICK, notifyId, extras.getString("pushMsg"));
            super.onEvent(context, event, extras);
        }
    }

    @Override
    public void onPushMsg(Context context, byte[] msg, String token) {
        super.onPushMsg(context, msg, token);
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        Log.e("MyReceiver", "这里是透传消息， msg是透传消息的字节数组 bundle字段没用");

        try {
            // The payload is decoded as UTF-8; if this or the broadcast throws, the stack trace is
            // printed and no message reaches the app.
            String content = new String(msg, "UTF-8");
            PushMessageUtil.sendMsgToAppBroadcast(context, PushMessageUtil.BC_PUSH_APP_ACTION_TYPE_NOTIFICATION_MSG, content);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public void onToken(Context context, String token, Bundle extras) {

        String belongId = extras.getString("belongId");
        String content = "获取token和belongId成功，token = " + token + "," + "belongId = " + belongId;

        // The token is sent with modle 2, which PushMessageReceiver passes to onToken.
        PushMessageUtil.sendMsgToAppBroadcast(context, PushMessageUtil.BC_PUSH_APP_ACTION_TYPE_PUSHID_MESSAGE, PushMessageUtil.BC_PUSHTOKEN_THRID_PUSH_PLATFORM_HUAWEI, token);
    }

}
