/*
 * Abstract broadcast receiver that an app subclasses to get push events. onReceive reads the
 * integer action extra from intents built by PushMessageUtil and dispatches each known action to
 * one abstract callback, pulling only the extras that action's sender puts in: message, modle,
 * code message or display id. An absent or unknown action is ignored.
 */
package com.jd.push.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jd.push.lib.utils.PushMessageUtil;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The default -1 matches no case, so an intent without this extra falls to default and
        // nothing is called.
        int action = intent.getIntExtra(PushMessageUtil.BC_PUSH_APP_ACTION_TYPE, -1);
        int modle = -1;
        String codeMsg = null;
        switch (action) {

            case PushMessageUtil.BC_PUSH_APP_ACTION_TYPE_BIND:

                // modle reads -1 when the sender left it out; for BIND and UNBIND, JdReceiver
                // passes the modle it got from its SDK.
                modle = intent.getIntExtra(PushMessageUtil.BC_PUSH_APP_ACTION_MODLE, -1);
                codeMsg = intent.getStringExtra(PushMessageUtil.BC_PUSH_APP_ACTION_CODE_MSG);
                bingMessage(context, intent.getStringExtra(PushMessageUtil.BC_PUSH_APP_ACTION_MSG), modle, codeMsg);
                break;

            case PushMessageUtil.BC_PUSH_APP_ACTION_TYPE_UNBIND:

                modle = intent.getIntExtra(PushMessageUtil.BC_PUSH_APP_ACTION_MODLE, -1);
                codeMsg = intent.getStringExtra(PushMessageUtil.BC_PUSH_APP_ACTION_CODE_MSG);
                unBingMessage(context, intent.getStringExtra(PushMessageUtil.BC_PUSH_APP_ACTION_MSG), modle, codeMsg);
                break;

            // Only the message is read here; any modle extra on the intent is not looked at.
            case PushMessageUtil.BC_PUSH_APP_ACTION_TYPE_NOTIFICATION_MSG:

                onPushMessage(context, intent.getStringExtra(PushMessageUtil.BC_PUSH_APP_ACTION_MSG));
                break;

            case PushMessageUtil.BC_PUSH_APP_ACTION_TYPE_PUSHID_MESSAGE:

                // For tokens, modle is the platform code from PushMessageUtil: 1 Xiaomi, 2 Huawei,
                // 3 Flyme, and 0 from JdReceiver.
                onToken(context, intent.getStringExtra(PushMessageUtil.BC_PUSH_APP_ACTION_MSG), intent.getIntExtra(PushMessageUtil.BC_PUSH_APP_ACTION_MODLE, -1));
                break;

            case PushMessageUtil.BC_PUSH_APP_ACTION_TYPE_REG:

                // JdReceiver.registStatus puts its code into the message extra and its msg into
                // the code-message extra, so here message holds that code and codeMsg holds that
                // msg.
                modle = intent.getIntExtra(PushMessageUtil.BC_PUSH_APP_ACTION_MODLE, -1);
                codeMsg = intent.getStringExtra(PushMessageUtil.BC_PUSH_APP_ACTION_CODE_MSG);
                regDTMessage(context, intent.getStringExtra(PushMessageUtil.BC_PUSH_APP_ACTION_MSG), modle, codeMsg);
                break;
            case PushMessageUtil.BC_PUSH_APP_ACTION_TYPE_OPEN:

                // Same swap as REG: JdReceiver.openMsgStatus sends its code as the message and its
                // msg as the code message.
                modle = intent.getIntExtra(PushMessageUtil.BC_PUSH_APP_ACTION_MODLE, -1);
                codeMsg = intent.getStringExtra(PushMessageUtil.BC_PUSH_APP_ACTION_CODE_MSG);
                openMessage(context, intent.getStringExtra(PushMessageUtil.BC_PUSH_APP_ACTION_MSG), modle, codeMsg);
                break;

            /* displayId 通知的id msg是消息的内容 */
            case PushMessageUtil.BC_PUSH_APP_ACTION_TYPE_NOTIFICATION_CLICK:
                // The display id has its own key and defaults to 0; the Xiaomi and Flyme receivers
                // always send 0, and the Huawei receiver sends its pushNotifyId.
                int displayId = intent.getIntExtra(PushMessageUtil.BC_APP_ACTION_NOTIFICATION_CLICK, 0);
                onClickMessage(context, intent.getStringExtra(PushMessageUtil.BC_PUSH_APP_ACTION_MSG), displayId);
                break;


            default:
                break;
        }
    }

    public abstract void bingMessage(Context context, String message, int modle, String msgCode);

    public abstract void unBingMessage(Context context, String message, int modle, String msgCode);

    public abstract void onPushMessage(Context context, String message);

    public abstract void onClickMessage(Context context, String message, int displayId);

    public abstract void onToken(Context context, String pushId, int modle);

    public abstract void regDTMessage(Context context, String message, int modle, String msgCode);

    public abstract void openMessage(Context context, String message, int modle, String msgCode);
}
