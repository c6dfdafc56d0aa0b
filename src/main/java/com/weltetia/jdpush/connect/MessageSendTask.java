/*
 * Runnable that sends one MessagePage through the MessageSender singleton when run, so the send
 * happens on the executing thread and not when the task is built.
 */
package com.weltetia.jdpush.connect;

import android.content.Context;

import com.weltetia.jdpush.entity.MessagePage;

/**
 * 在发送线程中通过长连接发送一条消息
 */
final class MessageSendTask implements Runnable {
    private final Context context;
    private final MessagePage page;

    MessageSendTask(Context context, MessagePage page) {
        this.context = context;
        this.page = page;
    }

    @Override
    public void run() {
        MessageSender.getInstance().sendMessage(context, page);
    }
}
