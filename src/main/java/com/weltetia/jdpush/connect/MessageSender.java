/*
 * Writes one framed message to the long-lived push socket held by PushConnection, or asks that
 * connection to connect when it has no socket yet. Each frame is a 2-byte length that counts the
 * 4-byte header plus the body, then a 2-byte command, then the body bytes. Both send methods are
 * synchronized on the one shared instance, so concurrent callers write whole frames one after
 * another.
 */
package com.weltetia.jdpush.connect;

import android.content.Context;
import android.text.TextUtils;

import com.weltetia.jdpush.PushProtocolUtil;
import com.weltetia.jdpush.core.CommandValidator;
import com.weltetia.jdpush.entity.MessagePage;
import com.weltetia.jdpush.log.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

/**
 * 消息发送器
 */
public class MessageSender {
    private final String TAG = MessageSender.class.getSimpleName();

    private static MessageSender instance;

    private MessageSender() {

    }

    /**
     * Creates the shared sender on the first call, and every later call returns that same object.
     */
    public static MessageSender getInstance() {
        if (instance == null) {
            instance = new MessageSender();
        }
        return instance;
    }

    /**
     * Returns true only when a frame was written and flushed. The reject, reconnect and failure
     * paths all return false.
     */
    public final synchronized boolean sendMessage(Context context, MessagePage page) {
        return sendMessageInternal(context, page);
    }

    /**
     * 通过长连接发送消息
     *
     * @return true：发送成功
     */
    private synchronized boolean sendMessageInternal(Context context,
                                                     MessagePage page) {
        if (context == null) {
            Log.d(TAG, "Send message to JMP: context = " + context);
            return false;
        }
        // Commands that CommandValidator does not accept as outgoing are dropped before any socket
        // work.
        if (!CommandValidator.isSendCommand(page.getCommand())) {
            Log.w(TAG, "No such command : " + page.getCommand()
                    + " to server request cancel!");
            return false;
        }

        Socket sc = PushConnection.getInstance().getSocket();
        OutputStream os = null;
        try {
            // A null socket means no connection is up. The message is not kept, a connect is
            // requested, and the method falls through to return false.
            if (sc != null) {
                os = sc.getOutputStream();
                Log.d(TAG, "Send message to JMP: msg = " + page.getMsgBody()
                        + "  type = " + page.getCommand());
                byte[] msg;
                // Example: the body "abc" is 3 bytes, so the length field holds 7 and the frame is
                // 7 bytes long. The length is cast to short, so it must fit in that range.
                if (!TextUtils.isEmpty(page.getMsgBody())) {
                    byte[] body = PushProtocolUtil.shortToBytes((short) (page
                            .getMsgBody().getBytes().length + 4));
                    byte[] command = PushProtocolUtil.shortToBytes(page
                            .getCommand());
                    byte[] content = page.getMsgBody().getBytes();
                    msg = new byte[content.length + 4];
                    System.arraycopy(body, 0, msg, 0, 2);
                    System.arraycopy(command, 0, msg, 2, 2);
                    System.arraycopy(content, 0, msg, 4,
                            content.length);
                } else {
                    // A null or empty body produces a header-only 4-byte frame whose length field
                    // is 4.
                    byte[] body = PushProtocolUtil
                            .shortToBytes((short) 4);
                    byte[] command = PushProtocolUtil.shortToBytes(page
                            .getCommand());

                    msg = new byte[4];
                    System.arraycopy(body, 0, msg, 0, 2);
                    System.arraycopy(command, 0, msg, 2, 2);
                }
                os.write(msg);
                os.flush();
                Log.i(TAG, "Send message " + page.toString());
                return true;
            } else {
                Log.d(TAG, "Send message to JMP: socket = " + sc);
                PushConnection.getInstance().connect(context);
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            // On any failure the output stream and the socket are both closed before the method
            // returns false.
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e1) {
                }
            }
            if (sc != null) {
                try {
                    sc.close();
                } catch (IOException e1) {
                    // 无效处理
                    e1.printStackTrace();
                }
            }
        }

        return false;
    }
}
