/*
 * Static helpers for the short connection. sendMessage writes one frame to a given socket.
 * receiveMessage reads one reply frame, hands it to CommandDispatcher according to its command and
 * closes the socket. Frames use the same layout as the long connection: a 2-byte length that
 * counts the 4-byte header, a 2-byte command, then the body.
 */
package com.weltetia.jdpush.connect;

import android.content.Context;
import android.text.TextUtils;

import com.weltetia.jdpush.PushProtocolUtil;
import com.weltetia.jdpush.core.CommandValidator;
import com.weltetia.jdpush.datahandle.CommandDispatcher;
import com.weltetia.jdpush.entity.MessagePage;
import com.weltetia.jdpush.log.Log;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;

/**
 * 处理短连接
 */
public class SocketMessageHandler {
    private static final String TAG = SocketMessageHandler.class.getSimpleName();

    /**
     * 分析处理接收消息
     */
    private static String readMessageBody(InputStream inputStream,
                                          byte[] lenBf) {// 字节方式读取数据
        short len;
        try {
            // The body size is the length field minus 4, so a field of 10 means 6 body bytes. A
            // field of 4 or less returns null without reading.
            len = (short) (PushProtocolUtil.bytesToShort(lenBf) - 4);
            if (len <= 0) {
                return null;
            }
            Log.d(TAG, "content length : " + len);
            byte[] bf = new byte[len];
            // readFully waits for exactly len bytes. An early end of stream throws, and the method
            // returns null.
            new DataInputStream(inputStream).readFully(bf, 0, len);
            StringBuffer sb = new StringBuffer();
            String rsp = new String(bf, "UTF-8");
            sb.append(rsp);
            return sb.toString();
        } catch (UnsupportedEncodingException e1) {
            Log.e(TAG, "readData() exception : UnsupportedEncodingException:"
                    + e1.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "readData() exception :" + e.toString() + e.getMessage());
        }
        return null;
    }

    // 提取命令
    private static short readCommand(InputStream inputStream) {
        byte[] bf = new byte[2];
        try {
            // A failed read returns command 0, which then goes through the validator like any
            // other value.
            new DataInputStream(inputStream).readFully(bf);
        } catch (IOException e) {
            // 无效处理逻辑
            e.printStackTrace();
            return 0;
        }
        short command = PushProtocolUtil.bytesToShort(bf);
        return command;
    }

    /**
     * 发送消息主方法
     */
    public static void sendMessage(Context context, MessagePage page,
                                   Socket socketClient) throws IOException {
        // A null context returns without writing anything and without throwing.
        if (context == null) {
            Log.d(TAG, "Send message to JMP: context = " + context);
            return;
        }

        OutputStream os;
        try {
            // A failure to get the stream is logged and rethrown, so the caller's catch closes the
            // socket.
            os = socketClient.getOutputStream();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
        byte[] msg;
        // Example: a 5-byte body gives a length field of 9 and a 9-byte frame. A null or empty
        // body gives only the 4-byte header, with length 4.
        if (!TextUtils.isEmpty(page.getMsgBody())) {
            byte[] body = PushProtocolUtil.shortToBytes((short) (page
                    .getMsgBody().getBytes().length + 4));
            byte[] command = PushProtocolUtil.shortToBytes(page.getCommand());
            byte[] content = page.getMsgBody().getBytes();
            msg = new byte[content.length + 4];
            System.arraycopy(body, 0, msg, 0, 2);
            System.arraycopy(command, 0, msg, 2, 2);
            System.arraycopy(content, 0, msg, 4, content.length);
        } else {
            byte[] body = PushProtocolUtil.shortToBytes((short) 4);
            byte[] command = PushProtocolUtil.shortToBytes(page.getCommand());
            msg = new byte[4];
            System.arraycopy(body, 0, msg, 0, 2);
            System.arraycopy(command, 0, msg, 2, 2);
        }
        os.write(msg);
        os.flush();
        Log.i(TAG, "msgSeqs " + page.toString());
    }

    /**
     * 接受消息主方法，读取一条消息后关闭连接
     */
    public static void receiveMessage(Context context, Socket socketClient,
                                      int type) {
        InputStream inputStream = null;
        try {
            if (socketClient != null) {
                inputStream = socketClient.getInputStream();
                byte[] lenBf = new byte[2];


                    Log.i(TAG, "waiting receive message.....");
                    // Only one frame is read. If the stream ends before it arrives, dispatch is
                    // skipped and the socket is still closed in finally.
                    if (inputStream.read(lenBf, 0, 2) == -1) {
                        Log.e(TAG, "inputstream read len is -1");
                    }else {
                        MessagePage page = new MessagePage();
                        page.setCommand(readCommand(inputStream));
                        page.setMsgBody(readMessageBody(inputStream, lenBf));
                        Log.i(TAG, "receive message :" + page.toString());
                        if (CommandValidator.isReceiveCommand(page.getCommand())) {//校验是否是非法命令
                            // Command 2013 goes to the bind handler and 2015 to the unbind
                            // handler. 2017 and 2021 go to the two open-message handlers. Valid
                            // commands outside these four are read and dropped, and type is passed
                            // through unchanged.
                            switch (page.getCommand()) {
                                case 2013://服务器返回的绑定
                                    CommandDispatcher.getInstance().handleBindClientIdRsp(context, type, page.getMsgBody());
                                    break;
                                case 2017:// 增量推拉出来的消息
                                    CommandDispatcher.getInstance().handleOpenMessageWithIdRsp(context, type, page.getMsgBody());
                                    break;
                                case 2015://服务器返回的解绑
                                    CommandDispatcher.getInstance().handleUnBindClientIdRsp(context, type, page.getMsgBody());
                                    break;
                                case 2021:
                                    CommandDispatcher.getInstance().handleOpenMessageRsp(context, type, page.getMsgBody());
                            }
                        } else {
                            Log.e(TAG, "Invalid Command!");
                        }
                        Log.i(TAG, "inputstream will close");
                    }
            }

        } catch (IOException e) {
            // 无效处理
            Log.e(TAG, "connect IOException:" + e.getMessage());
            e.printStackTrace();
        } catch (Throwable e) {
            // 无效处理
            Log.e(TAG, "connect Throwable:" + e.getMessage());
        } finally {
                    // The socket is closed on every path, including after errors, so each short
                    // connection carries one request and at most one reply.
                    if (socketClient != null) {
                        try {
                            socketClient.close();
                            Log.i(TAG, "socketClient" + socketClient);
                        } catch (IOException e) {
                            // 无效处理
                            e.printStackTrace();
                        }
                    }
        }
    }

}
