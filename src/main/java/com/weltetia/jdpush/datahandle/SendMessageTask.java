package com.weltetia.jdpush.datahandle;

import android.content.Context;

import com.weltetia.jdpush.entity.MessageEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 把只有动作的消息事件投递到事件总线
 */
class SendMessageTask implements Runnable {
    private final int action;
    private final Context context;

    SendMessageTask(int action, Context context) {
        this.action = action;
        this.context = context;
    }

    @Override
    public void run() {
        EventBus.getDefault().post(new MessageEvent(action, (short) -1, null, context));
    }
}
