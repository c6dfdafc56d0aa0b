package com.weltetia.jdpush.datahandle;

import android.content.Context;

import com.weltetia.jdpush.entity.MessageEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 把带数据的消息事件投递到事件总线
 */
class SendStringCommandTask implements Runnable {
    private final int action;
    private final String msgData;
    private final Context context;

    SendStringCommandTask(int action, String msgData, Context context) {
        this.action = action;
        this.msgData = msgData;
        this.context = context;
    }

    @Override
    public void run() {
        EventBus.getDefault().post(new MessageEvent(action, (short) -1, msgData, context));
    }
}
