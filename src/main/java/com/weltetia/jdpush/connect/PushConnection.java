/*
 * Keeps one long-lived socket to the push server. It connects, waits with growing delays after
 * failed attempts, and once connected blocks in a receive loop that turns each incoming frame into
 * an event for JDPushEventHandler. The socket is a static field that MessageSender reads. The
 * running, connecting and connected flags are plain fields shared between the connect thread and
 * callers of connect. connect() either queues a task on a single-thread executor or, while the
 * connect thread waits to retry, wakes it through the lock so it retries at once.
 */
package com.weltetia.jdpush.connect;

import android.content.Context;

import com.weltetia.jdpush.DeviceUtils;
import com.weltetia.jdpush.PushProtocolUtil;
import com.weltetia.jdpush.core.CommandValidator;
import com.weltetia.jdpush.core.ServerAddressManager;
import com.weltetia.jdpush.datahandle.JDPushEventHandler;
import com.weltetia.jdpush.entity.MessagePage;
import com.weltetia.jdpush.log.Log;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 处理长连接事情，当Socket连接建立成功后，告诉工作线程
 *
 */
public class PushConnection {
    static final String TAG = PushConnection.class.getSimpleName();

    private ExecutorService connectExecutor;
    private ExecutorService sendExecutor;
    /**
     * 重连尝试次数
     */
    static int reconnectAttempt = 0;

    private static PushConnection instance;

    private ConnectTask connectTask;

    static Socket socket = null;

    boolean running;

    /**
     * True only while the connect thread waits between retries. connect() reads it to choose
     * between waking that thread and queuing a new task.
     */
    boolean connecting;

    String lock = "flag";

    boolean connected = false;

    public static PushConnection getInstance() {
        if (instance == null) {
            instance = new PushConnection();
        }
        return instance;
    }

    /**
     * Each executor has one thread, so connect tasks run one at a time and sends run one at a time
     * in the order they were submitted.
     */
    public PushConnection() {
        this.connecting = false;
        this.connectExecutor = Executors.newSingleThreadExecutor();
        this.sendExecutor = Executors.newSingleThreadExecutor();//专门用于发送消息
    }

    /**
     * 分析处理接收消息
     */
    private static String readMessageBody(InputStream inputStream,
                                          byte[] lenBf) { // 字节方式读取数据
        short len;
        try {
            // The length field counts the 4-byte header, so the body size is that value minus 4.
            // Example: a field of 7 means 3 body bytes, and a field of 4 or less returns null.
            len = (short) (PushProtocolUtil.bytesToShort(lenBf) - 4);
            if (len <= 0) {
                return null;
            }
            Log.d(TAG, "content length : " + len);
            byte[] bf = new byte[len];//读取包体数据
            // readFully blocks until all len bytes arrive. If the stream ends sooner it throws
            // EOFException, which is logged and gives null.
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
            // The 2-byte command follows the length field. A read failure returns 0 instead of
            // throwing, and 0 then goes through the command validator.
            new DataInputStream(inputStream).readFully(bf);
        } catch (IOException e) {
            // 无效处理
            e.printStackTrace();
            return 0;
        }
        return PushProtocolUtil.bytesToShort(bf);
    }

    /**
     * 建立长连接，失败时按递增的间隔等待后重试，成功后进入接收循环
     */
    static void handleSocket(PushConnection connection, Context context) {
        connection.running = true;
        // The loop repeats until a connection is made or running is cleared. After receiveLoop
        // returns, connected is false again, so a dropped connection leads straight back into a
        // new attempt.
        while (connection.running && !connection.connected) {
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                }
                socket = null;
            }
            try {
                int networkType = PushProtocolUtil.getNetworkType(context);
                // With no network the method returns without retrying, and a later connect() call
                // starts a fresh task.
                if (networkType == DeviceUtils.NETWORK_NONE || networkType == DeviceUtils.NETWORK_DISCONNECTED) {
                    Log.d(TAG, "handleSocket() NetWork is not available");
                    return;
                }
                if (socket != null) {
                    socket.close();
                }
                socket = new Socket();
                InetSocketAddress address = new InetSocketAddress(ServerAddressManager.getInstance().getServerAddress().getHost(),
                        Integer.parseInt(ServerAddressManager.getInstance().getServerAddress().getPort()));
                socket.connect(address, 30000);
                socket.setKeepAlive(false);
            } catch (Exception e) {
                Log.d(TAG, "handleSocket() is have exception " + e.toString());
                int delayTime;
                // The delays for successive failures are 3 s, 10 s, 60 s, 180 s, 300 s and 420 s,
                // then 600 s for every later failure because the counter stops at 6. Example: the
                // third failure in a row finds the counter at 2 and waits 60000 ms.
                switch (reconnectAttempt) {
                    case 0:
                        delayTime = 3000;
                        reconnectAttempt++;
                        break;
                    case 1:
                        delayTime = 10000;
                        reconnectAttempt++;
                        break;
                    case 2:
                        delayTime = 60000;
                        reconnectAttempt++;
                        break;
                    case 3:
                        delayTime = 180000;
                        reconnectAttempt++;
                        break;
                    case 4:
                        delayTime = 300000;
                        reconnectAttempt++;
                        break;
                    case 5:
                        delayTime = 420000;
                        reconnectAttempt++;
                        break;
                    case 6:
                        delayTime = 600000;
                        break;
                    default:
                        // A delay of 0 makes wait block until connect() calls notifyAll.
                        delayTime = 0;
                        break;
                }
                try {
                    Log.d(TAG, "thread wait delayTime ==" + delayTime);
                    // connecting is raised before the wait so that connect() wakes this thread
                    // instead of queuing a second connect task.
                    connection.connecting = true;
                    synchronized (connection.lock) {
                        connection.lock.wait(delayTime);
                    }
                    connection.connecting = false;
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                continue;
            }
            // Success resets the delay table and announces event 2 before receiveLoop blocks this
            // thread for the life of the connection.
            reconnectAttempt = 0;
            connection.connected = true;
            JDPushEventHandler.getInstance().sendJDMessage(2, context);
            connection.receiveLoop(context);
        }
    }

    public static Socket getSocket() {
        return socket;
    }

    final void receiveLoop(Context context) {
        InputStream inputStream = null;
        try {
            Socket currentSocket = socket;
            if (currentSocket != null) {
                inputStream = currentSocket.getInputStream();
                byte[] lenBf = new byte[2];
                while (true) {//循环执行
                    if (currentSocket.isClosed()) {
                        Log.e(TAG, "socket is closed,the while() will break");
                        break;
                    }
                    Log.i(TAG, "waiting receive message.....");
                    // Each frame is read as length, then command, then body, which is the order
                    // MessageSender writes them. End of stream leaves the loop.
                    if (inputStream.read(lenBf) == -1) {
                        Log.e(TAG, "inputstream read len is -1 ");
                        break;
                    }
                    MessagePage page = new MessagePage();
                    page.setCommand(readCommand(inputStream));
                    page.setMsgBody(readMessageBody(inputStream, lenBf));
                    Log.i(TAG, "receive message :" + page.toString());
                    // Only commands accepted as incoming are passed on, as event 1 with their
                    // body. Other commands are logged and skipped.
                    if (CommandValidator.isReceiveCommand(page.getCommand()))
                        JDPushEventHandler.getInstance().sendJDMessage(1, page.getCommand(), page.getMsgBody(), context);
                    else Log.e(TAG, "Invalid Command!");

                }
                Log.i(TAG, "inputstream will close");
            }
        } catch (IOException e) {
            // 无效处理
            Log.e(TAG, "connect IOException:" + e.getMessage());
            e.printStackTrace();
        } catch (Throwable e) {
            // 无效处理
            Log.e(TAG, "connect Throwable:" + e.getMessage());
        } finally {
            Log.e(TAG, "connect finally");
            // Clearing connected here lets handleSocket try again however the loop ended. Closing
            // a socket's input stream also closes the socket.
            connected = false;
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    // 无效处理
                    e.printStackTrace();
                }
            }
        }
    }

    //连接入口，由其他地方触发
    public final void connect(Context context) {
        // 正在等待重连时，唤醒等待中的连接线程，而不是新建连接任务
        if (connecting) {
            synchronized (lock) {
                Log.d(TAG, "connect synchronized");
                lock.notifyAll();
            }
        } else {
            Log.d(TAG, "connect new ConncetThread");
            // Otherwise a new ConnectTask is queued on the single connect thread, where it runs
            // after any task already queued.
            connectTask = new ConnectTask(this, context);
            connectExecutor.execute(connectTask);
        }
    }

    public final void sendMessage(Context context, MessagePage page) {
        sendExecutor.execute(new MessageSendTask(context, page));
    }

}
