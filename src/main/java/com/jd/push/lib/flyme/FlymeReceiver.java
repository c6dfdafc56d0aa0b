/*
 * Relays Meizu push SDK callbacks into the app broadcast through PushMessageUtil. Pass-through
 * messages, the push id from a register status and notification clicks are forwarded. The
 * unregister, switch status, tag and alias callbacks have empty bodies, so those results never
 * reach the app.
 */
package com.jd.push.lib.flyme;

import android.content.Context;

import com.jd.push.lib.utils.PushMessageUtil;
import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

public class FlymeReceiver extends MzPushMessageReceiver {

    /**
     * The raw string from the SDK is sent unchanged as a NOTIFICATION_MSG with no modle.
     */
    @Override
    public void onMessage(Context context, String s) {
        // 接收服务器推送的透传消息
        PushMessageUtil.sendMsgToAppBroadcast(context, PushMessageUtil.BC_PUSH_APP_ACTION_TYPE_NOTIFICATION_MSG, s);
    }

    @Override
    public void onRegister(Context context, String s) {
        // 调用PushManager.register方法后，会在此回调注册状态
    }

    @Override
    public void onUnRegister(Context context, boolean b) {

    }



    @Override
    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {
        // 检查通知栏和透传消息开关状态回调
    }

    /**
     * The push id is forwarded just as the status reports it, with platform code 3 in the modle
     * extra.
     */
    @Override
    public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
        // PushManager.register的调用状态
        PushMessageUtil.sendMsgToAppBroadcast(context, PushMessageUtil.BC_PUSH_APP_ACTION_TYPE_PUSHID_MESSAGE, PushMessageUtil.BC_PUSHTOKEN_THRID_PUSH_PLATFORM_FLYME, registerStatus.getPushId());
    }

    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {

    }

    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {

    }

    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {

    }

    /**
     * Flyme supplies no notification id, so displayId is 0 and platformExtra becomes the message;
     * super runs only after the broadcast is sent.
     */
    @Override
    public void onNotificationClicked(Context context, String title, String text, String platformExtra) {
        PushMessageUtil.sendMsgBroadcast(context, PushMessageUtil.BC_PUSH_APP_ACTION_TYPE_NOTIFICATION_CLICK, 0, platformExtra);


        super.onNotificationClicked(context, title, text, platformExtra);
    }

}
