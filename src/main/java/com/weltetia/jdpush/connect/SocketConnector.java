/*
 * Queues short-connection tasks on one worker thread, so each message's connect, send and reply
 * finish before the next one begins. The type value is passed unchanged to the reply handlers.
 */
package com.weltetia.jdpush.connect;

import android.content.Context;

import com.weltetia.jdpush.entity.MessagePage;

import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 建立短连接，由单线程池中的工作线程执行
 */
public class SocketConnector {
    private static SocketConnector instance;

    static final String TAG = SocketConnector.class.getSimpleName();

    private ExecutorService executor;
    /**
     * Each running SocketConnectTask sets this to its own socket.
     */
    Socket socket = null;

    public SocketConnector() {
        this.executor = Executors.newSingleThreadExecutor();
    }

    public static SocketConnector getInstance() {
        if (instance == null) {
            instance = new SocketConnector();
        }
        return instance;
    }

    public final void connect(Context context, MessagePage page, int type) {
        this.executor.execute(new SocketConnectTask(this, context, page, type));
    }
}
