/*
 * Runnable that posts a MessageEvent carrying action, command, message data and Context to the
 * default EventBus. Its three subclasses reuse it, passing -1 for an absent command and null for
 * absent data.
 */
package com.weltetia.jdpush.datahandle;

import android.content.Context;

import com.weltetia.jdpush.entity.MessageEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 把带命令与数据的消息事件投递到事件总线
 */
class SendFullCommandTask implements Runnable {
    private final int action;
    private final short command;
    private final String msgData;
    private final Context context;

    SendFullCommandTask(int action, short command, String msgData, Context context) {
        this.action = action;
        this.command = command;
        this.msgData = msgData;
        this.context = context;
    }

    @Override
    public void run() {
        EventBus.getDefault().post(new MessageEvent(action, command, msgData, context));
    }
}
