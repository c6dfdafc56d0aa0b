package com.weltetia.jdpush.datahandle;

import android.content.Context;

import com.weltetia.jdpush.builder.MessagePageFactory;
import com.weltetia.jdpush.core.CommandValidator;
import com.weltetia.jdpush.entity.MessagePage;
import com.weltetia.jdpush.entity.db.JDPushMsg;
import com.weltetia.jdpush.log.Log;

public class MessagePageBuilder {

    private static final String TAG = "h";

    private static MessagePageBuilder instance;

    /**
     * The instance is never used; buildMessagePage is static.
     */
    public static MessagePageBuilder getInstance() {
        return instance == null ? instance = new MessagePageBuilder() : instance;

    }

    /**
     * Returns null when CommandChecker rejects the command or it has no case below; callers must
     * check for null.
     */
    public static MessagePage buildMessagePage(final Context context, short command, String msgData) {
        // 根据不同的指令类型构建要发送的消息
        boolean isRight = CommandValidator.isSendCommand(command);
        MessagePage t_mPage = null;
        if (isRight) {
            // Each send code pairs with a response in CommandDispatcher: 2000/2001 token,
            // 2002/2003 login, 2012/2013 bind, 2014/2015 unbind, 2016/2017 and 2020/2021 open
            // message, 2018/2019 push and ack.
            switch (command) {
                case 0: {
                    t_mPage = MessagePageFactory.buildHeartBeatPage();
                    break;
                }

                case 2000: {
                    t_mPage = MessagePageFactory.buildDeviceTokenRequestPage();
                    break;
                }

                case 2002: {
                    t_mPage = MessagePageFactory.buildLoginPage(context, msgData);
                    break;
                }

                case 2012: {
                    t_mPage = MessagePageFactory.buildBindClientIdPage(context, msgData);
                    break;
                }
                case 2016: {
                    t_mPage = MessagePageFactory.buildOpenMessageWithIdPage(context, msgData);
                    break;
                }
                case 2014: {
                    t_mPage = MessagePageFactory.buildUnbindClientIdPage(context, msgData);
                    break;
                }
                case 2019: {
                    // msgData here is the JSON written by JDPushMsg.toJson in CommandDispatcher,
                    // parsed back for the ack.
                    t_mPage = MessagePageFactory.buildMessageAckPage(JDPushMsg.parseJson(msgData));
                    break;
                }
                case 2020: {
                    t_mPage = MessagePageFactory.buildOpenMessagePage(context, msgData);
                    break;
                }
                case 3000: {
                    t_mPage = MessagePageFactory.buildTestAskPage(msgData);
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
        return t_mPage;

    }

}
