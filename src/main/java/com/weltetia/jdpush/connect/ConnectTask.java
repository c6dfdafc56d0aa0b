/*
 * Runnable that hands its PushConnection and Context to PushConnection.handleSocket, so the socket
 * work runs on whichever thread executes it.
 */
package com.weltetia.jdpush.connect;

import android.content.Context;

/**
 * 在连接线程中建立长连接并接收消息
 */
final class ConnectTask implements Runnable {
    private final PushConnection connection;
    private final Context context;

    ConnectTask(PushConnection connection, Context context) {
        this.connection = connection;
        this.context = context;
    }

    @Override
    public void run() {
        PushConnection.handleSocket(connection, context);
    }
}
