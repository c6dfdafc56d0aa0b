package com.weltetia.jdpush.datahandle;

import android.content.Context;

import com.weltetia.jdpush.entity.MessageEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 把带命令的消息事件投递到事件总线
 */
class SendShortCommandTask implements Runnable {
    private final int action;
    private final short command;
    private final Context context;

    SendShortCommandTask(int action, short command, Context context) {
        this.action = action;
        this.command = command;
        this.context = context;
    }

    @Override
    public void run() {
        EventBus.getDefault().post(new MessageEvent(action, command, null, context));
    }
}
