/*
 * Immutable EventBus payload carrying an action, a protocol command, optional string data and the
 * sender's Context. SendFullCommandTask and its subclasses post it, using -1 and null when the
 * command or data is absent.
 */
package com.weltetia.jdpush.entity;

import android.content.Context;

/**
 * 事件总线上的消息事件：action 1 收到命令，2 已连接，4 发送命令，5 网络变化
 */
public class MessageEvent {
    private final int action;
    private final short command;
    private final String msgData;
    private final Context conetxt;

    public MessageEvent(int action, short command, String msgData, Context context) {
        this.action = action;
        this.command = command;
        this.msgData = msgData;
        this.conetxt = context;
    }

    public int getAction() {
        return action;
    }

    public short getCommand() {
        return command;
    }

    public String getMsgData() {
        return msgData;
    }

    public Context getConetxt() {
        return conetxt;
    }
}
