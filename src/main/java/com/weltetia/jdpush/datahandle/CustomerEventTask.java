/*
 * Runnable that posts a CustomerEvent with its action and Context to the default EventBus when
 * run, so subscribers receive it from the executing thread.
 */
package com.weltetia.jdpush.datahandle;

import android.content.Context;

import com.weltetia.jdpush.entity.CustomerEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 把客户端事件投递到事件总线
 */
class CustomerEventTask implements Runnable {
    private final int action;
    private final Context context;

    CustomerEventTask(int action, Context context) {
        this.action = action;
        this.context = context;
    }

    @Override
    public void run() {
        EventBus.getDefault().post(new CustomerEvent(action, context));
    }
}
