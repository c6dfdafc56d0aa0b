/*
 * Relays Xiaomi push SDK callbacks. Clicked notification content becomes a NOTIFICATION_CLICK
 * broadcast with display id 0, pass-through content becomes NOTIFICATION_MSG, and a successful
 * register command result sends its first argument out as the token. The plain message, arrival
 * and register-result callbacks do nothing.
 */
package com.jd.push.lib.miui;

import android.content.Context;

import com.jd.push.lib.utils.PushMessageUtil;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class MiuiReceiver extends PushMessageReceiver {

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        PushMessageUtil.sendMsgBroadcast(context, PushMessageUtil.BC_PUSH_APP_ACTION_TYPE_NOTIFICATION_CLICK, 0, miPushMessage.getContent());

    }


    @Override
    public void onReceiveMessage(Context context, MiPushMessage miPushMessage) {

    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        String command = miPushCommandMessage.getCommand();
        List<String> arguments = miPushCommandMessage.getCommandArguments();
        // The first argument is taken only when the list is non-null and non-empty; otherwise
        // cmdArg1 is null, and a successful register then broadcasts a null token.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);

        // Only a register command with result code 0 forwards cmdArg1 as the token, with XIAOMI
        // code 1.
        if ("register".equals(command)) {
            if (miPushCommandMessage.getResultCode() == 0) {
                //regID
                PushMessageUtil.sendMsgToAppBroadcast(context, PushMessageUtil.BC_PUSH_APP_ACTION_TYPE_PUSHID_MESSAGE, PushMessageUtil.BC_PUSHTOKEN_THRID_PUSH_PLATFORM_XIAOMI, cmdArg1);
            }
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage miPushCommandMessage) {

    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
        PushMessageUtil.sendMsgToAppBroadcast(context, PushMessageUtil.BC_PUSH_APP_ACTION_TYPE_NOTIFICATION_MSG, miPushMessage.getContent());
    }
}
