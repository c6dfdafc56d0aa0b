/*
 * Immutable EventBus payload that pairs an integer action with the sender's Context;
 * CustomerEventTask posts it.
 */
package com.weltetia.jdpush.entity;

import android.content.Context;

/**
 * 事件总线上的客户端事件：action 6 启动服务
 */
public class CustomerEvent {
    private final int action;
    private final Context conetxt;

    public CustomerEvent(int action, Context context) {
        this.action = action;
        this.conetxt = context;
    }

    public int getAction() {
        return action;
    }

    public Context getConetxt() {
        return conetxt;
    }
}
