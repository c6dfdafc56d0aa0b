/*
 * Runs one short-lived exchange with the server. It opens a fresh socket to the host and port from
 * CommonUtil, sends one message, and then either closes the socket at once or waits for a single
 * reply. The socket is stored in the connector's shared field, which holds this task's socket
 * while it runs because the connector runs its tasks on one thread.
 */
package com.weltetia.jdpush.connect;

import android.content.Context;

import com.weltetia.jdpush.entity.MessagePage;
import com.weltetia.jdpush.log.Log;
import com.weltetia.jdpush.util.CommonUtil;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 *  短连接
 *
 */
final class SocketConnectTask implements Runnable {
    private SocketConnector connector;
    private Context context;
    private MessagePage page;
    private int type;

    public SocketConnectTask(SocketConnector connector, Context context, MessagePage page, int type) {
        this.connector = connector;
        this.context = context;
        this.page = page;
        this.type = type;
    }

    @Override
    public final void run() {

        try {
            connector.socket = new Socket();
            // 尝试连接到服务器，超时10s
            InetSocketAddress remoteSi = new InetSocketAddress(CommonUtil.getHost(context),
                    Integer.parseInt(CommonUtil.getPort(context)));
            // The connect times out after 10 seconds. That timeout and any send failure land in
            // the catch below, which closes the socket.
            connector.socket.connect(remoteSi, 10 * 1000);
            SocketMessageHandler.sendMessage(context, page, connector.socket);
            Log.d(SocketConnector.TAG, "page.getCommand()" + page.getCommand());
            // Command 2019 expects no reply, so the socket is closed here. Every other command
            // waits for one reply, and receiveMessage closes the socket itself.
            if (page.getCommand() == 2019) { //客户端主动发起的断开连接
                try {
                    if (connector.socket != null) {
                        connector.socket.close();
                        Log.i(SocketConnector.TAG, "socketClient断开" + connector.socket);
                    }
                } catch (IOException e) {
                    // 无效处理
                    e.printStackTrace();
                }
            } else {
                SocketMessageHandler.receiveMessage(context, connector.socket, type);
            }
        } catch (Exception e) {
            // 无效处理
            Log.e(SocketConnector.TAG, " new Socket() exception :" + e.toString() + e.getMessage());
            e.printStackTrace();
            try {
                connector.socket.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }
}
