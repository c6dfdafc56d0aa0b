/*
 * Turns an outgoing command number and its string payload into a MessagePage through
 * MessagePageFactory, once CommandValidator accepts it as a send command. JDPushEventHandler calls
 * it for action 4, and CommandDispatcher calls it when resending stored messages. The payload's
 * meaning depends on the command: the 2002 payload is the update flag "0" or "1", and the 2019
 * payload is the JSON that CommandDispatcher produces from JDPushMsg.toJson.
 */
package com.weltetia.jdpush.datahandle;

import android.content.Context;

import com.weltetia.jdpush.builder.MessagePageFactory;
import com.weltetia.jdpush.core.CommandValidator;
import com.weltetia.jdpush.entity.MessagePage;
import com.weltetia.jdpush.entity.db.JDPushMsg;
import com.weltetia.jdpush.log.Log;

public class MessagePageBuilder {

    private static final String TAG = MessagePageBuilder.class.getSimpleName();

    private static MessagePageBuilder instance;

    public static MessagePageBuilder getInstance() {
        // buildMessagePage is static, so this instance carries no state. Both call forms give the
        // same result.
        return instance == null ? instance = new MessagePageBuilder() : instance;

    }

    /**
     * Returns null when CommandValidator rejects the command or it has no case below; callers must
     * check for null.
     */
    public static MessagePage buildMessagePage(final Context context, short command, String msgData) {
        // 根据不同的指令类型构建要发送的消息
        MessagePage page = null;
        if (CommandValidator.isSendCommand(command)) {
            // Each accepted command maps to one factory method. Commands 0 and 2000 ignore the
            // payload, and 3000 uses only the payload.
            switch (command) {
                case 0: {
                    page = MessagePageFactory.buildHeartBeatPage();
                    break;
                }

                case 2000: {
                    page = MessagePageFactory.buildDeviceTokenRequestPage();
                    break;
                }

                case 2002: {
                    page = MessagePageFactory.buildLoginPage(context, msgData);
                    break;
                }

                case 2012: {
                    page = MessagePageFactory.buildBindClientIdPage(context, msgData);
                    break;
                }
                case 2016: {
                    page = MessagePageFactory.buildOpenMessageWithIdPage(context, msgData);
                    break;
                }
                case 2014: {
                    page = MessagePageFactory.buildUnbindClientIdPage(context, msgData);
                    break;
                }
                case 2019: {
                    // Parses back the acknowledgement JSON that the 2018 handler queued with
                    // JDPushMsg.toJson.
                    page = MessagePageFactory.buildMessageAckPage(JDPushMsg.parseJson(msgData));
                    break;
                }
                case 2020: {
                    page = MessagePageFactory.buildOpenMessagePage(context, msgData);
                    break;
                }
                case 3000: {
                    page = MessagePageFactory.buildTestAskPage(msgData);
                    break;
                }

                default: {
                    break;
                }
            }
        }
        else {
            Log.e(TAG, " No such command : " + command);
        }
        return page;

    }

}
