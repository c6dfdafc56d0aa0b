/*
 * Routes SDK work through EventBus and a single background thread. The sendJDMessage and
 * sentCustomerEvent calls queue tasks on one thread, so they run in the order queued. Subscribers
 * receive CustomerEvent (action 6 starts the service) and MessageEvent. MessageEvent action 1
 * dispatches a received command, 4 builds and sends a page, 2 handles a completed connection and 5
 * handles a network change. After connecting, the handler either requests a device token (2000) or
 * logs in (2002) with an update flag. CommandDispatcher then handles the replies.
 */
package com.weltetia.jdpush.datahandle;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.weltetia.jdpush.DeviceUtils;
import com.weltetia.jdpush.connect.PushConnection;
import com.weltetia.jdpush.core.RunningData;
import com.weltetia.jdpush.db.AppInfoDbUtil;
import com.weltetia.jdpush.entity.CustomerEvent;
import com.weltetia.jdpush.entity.MessageEvent;
import com.weltetia.jdpush.entity.MessagePage;
import com.weltetia.jdpush.entity.db.AppInfo;
import com.weltetia.jdpush.util.CommonUtil;
import com.weltetia.jdpush.util.PreferenceUtil;

import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 对push数据的事件总线处理模块
 * 
 */
public class JDPushEventHandler {

    private static final String TAG = JDPushEventHandler.class.getSimpleName();

    private static JDPushEventHandler handler;

    /**
     * A single-thread executor, so queued tasks never run in parallel and keep their submission
     * order.
     */
    ExecutorService mPostMsgPool;

    {
        mPostMsgPool = Executors.newSingleThreadExecutor();
    }

    public static JDPushEventHandler getInstance() {

        return handler == null ? (handler = new JDPushEventHandler()) : handler;

    }

    /**
     * Registers the shared instance, so events reach the same object that getInstance returns.
     */
    public void register() {
        if (!EventBus.getDefault().isRegistered(handler)) {
            EventBus.getDefault().register(handler);
        }
    }

    public void unregister() {
        EventBus.getDefault().unregister(handler);
    }

    /**
     * 线程切换，在单线程池中执行发送任务
     */
    public void sendJDMessage(int action, Context context) {
        mPostMsgPool.execute(new SendMessageTask(action, context));
    }

    public void sendJDMessage(int action, String msgData, Context context) {
        mPostMsgPool.execute(new SendStringCommandTask(action, msgData, context));
    }

    public void sendJDMessage(int action, short command, Context context) {
        mPostMsgPool.execute(new SendShortCommandTask(action, command, context));
    }

    public void sendJDMessage(int action, short command, String msgData, Context context) {
        mPostMsgPool.execute(new SendFullCommandTask(action, command, msgData, context));
    }

    /**
     * 发送客户端事件
     * 
     * @param action 动作类型，由CustomerEvent给出
     * @param context
     */
    public void sentCustomerEvent(int action, Context context) {
        mPostMsgPool.execute(new CustomerEventTask(action, context));
    }

    /**
     * 接收客户端发送过来的事件，在单独的线程中执行
     *
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventAsync(CustomerEvent event) {
        Log.i(TAG, " CustomerEvent ");
        int action = event.getAction();
        Context conetxt = event.getConetxt();
        switch (action) {

            case 6:
                initService(conetxt);
                break;
        }

    }

    /**
     * initSdk runs first, so RunningData and the stored AppInfo are ready before the connection
     * opens and connectSuccess reads them.
     */
    private void initService(Context context) {
        AppInitializer.initSdk(context);
        readUUID(context);
        PushConnection.getInstance().connect(context);

    }

    /**
     * EventBus 事件接收类 接收MessageEvent
     * 
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventAsync(MessageEvent event) {
        Log.i(TAG, " MessageEvent ");
        int action = event.getAction();
        short command = event.getCommand();
        Context conetxt = event.getConetxt();
        String msgData = event.getMsgData();
        switch (action) {
        /**
         * 处理接收的消息
         */
            case 1: {
                /**
                 * 根据指令调用不同的命令处理
                 */
                CommandDispatcher.dispatchCommand(conetxt, command, msgData);
                break;
            }
            /**
             * 发送消息
             * 
             * 把命令封装成MessagePage类型后发送
             */
            case 4: {
                // buildMessagePage returns null for rejected or unknown commands. In that case
                // nothing is sent.
                MessagePage page = MessagePageBuilder.buildMessagePage(conetxt, command, msgData);
                if (page != null) {
                    PushConnection.getInstance().sendMessage(conetxt, page);
                }
                break;

            }
            case 2: {
                connectSuccess(conetxt);
                break;
            }
            case 5: {
                netWorkChanged(conetxt);
                break;
            }

            default:
                break;

        }

    }

    /**
     * Without a stored device token, a token request (2000) is queued. Otherwise the flag is "0"
     * only if the last update is at most 2592000000 ms (30 days) old and both the app version and
     * SDK level are unchanged. For example, an update 31 days ago, or a new app version, gives
     * "1". The flag is saved to the database row and sent as the 2002 payload.
     */
    private void connectSuccess(Context context) {
        // 取得存储内部的DT
        if (TextUtils.isEmpty(RunningData.getInstance().getAppInfo().getDeviceToken())) {
            // 说明没有TOKEN,发送启动服务消息
            Log.i(TAG, "RunningData appInfo DT = null");
            getInstance().sendJDMessage(4, (short) 2000, context);
        }
        else {
            // 具备DT，发送登录指令
            AppInfo appInfo = AppInfoDbUtil.getInstance(context)
                .findAppByAppid(RunningData.getInstance().getAppInfo().getAppId());
            Log.i(TAG, "RunningData appInfo DT = " + RunningData.getInstance().getAppInfo().getDeviceToken());
            // The stored values come from RunningData, and an empty version is treated as "0". A
            // first login after install therefore differs from the current version and gets flag
            // "1".
            int src_appversion =
                CommonUtil.parseVersionInt(TextUtils.isEmpty(RunningData.getInstance().getAppInfo().getVersion_app())
                    ? "0" : RunningData.getInstance().getAppInfo().getVersion_app());
            int target_appversion = CommonUtil.parseVersionInt(CommonUtil.getVersionName(context));
            int src_apisversion =
                CommonUtil.parseVersionInt(TextUtils.isEmpty(RunningData.getInstance().getAppInfo().getVersion_os())
                    ? "0" : RunningData.getInstance().getAppInfo().getVersion_os());
            int target_apisversion = CommonUtil.parseVersionInt(String.valueOf(android.os.Build.VERSION.SDK_INT));
            // 使用毫秒来进行比较
            // 更新时间不超过30天且版本号未变化时，不需要刷新
            String updateStatus;
            if (RunningData.getInstance().getAppInfo().getUpdateTime() != null
                && new Date().getTime() - Long.valueOf(RunningData.getInstance().getAppInfo().getUpdateTime())
                    <= 2592000000L
                && src_appversion == target_appversion && src_apisversion == target_apisversion) {
                updateStatus = "0";
            }
            else {
                // 表示刷新客户端版本号的标志位
                updateStatus = "1";
            }
            appInfo.setUpdateStatus(updateStatus);

            // 发送登录指令
            AppInfoDbUtil.getInstance(context).updateItem(appInfo);
            getInstance().sendJDMessage(4, (short) 2002, updateStatus, context);
        }

    }

    /**
     * 用于处理网络状态改变过程的事件 eg 网络断开,网络从蜂窝网络转换成wifi模式等
     * 
     * @param context
     */
    private void netWorkChanged(Context context) {
        // No network or a disconnected network only stops the heartbeat. Every other type
        // reconnects.
        int type = DeviceUtils.getNetworkType(context);
        // No network or a disconnected one only stops the heartbeat; every other type reconnects.
        switch (type) {
            case DeviceUtils.NETWORK_NONE:
            case DeviceUtils.NETWORK_DISCONNECTED:
                // 关闭心跳
                Log.d(TAG, "NetWork type is : " + type);
                HeartBeatManager.openOrCloseHeartBeat(context, false);
                break;
            default:
                // 重连至服务器
                PushConnection.getInstance().connect(context);
                break;

        }
    }

    /**
     * Requires READ_PHONE_STATE. The device id is saved under "DeiveUuid" only if splitting on "-"
     * gives a non-empty first and second part. For example, "abc-def" is saved, but "abc" or
     * "-def" is not.
     */
    private void readUUID(Context context) {
        PackageManager pm = context.getPackageManager();
        boolean permission =
            PackageManager.PERMISSION_GRANTED == pm.checkPermission("android.permission.READ_PHONE_STATE",
                context.getPackageName());
        boolean isUUID = false;
        if (permission) {
            if (!TextUtils.isEmpty(DeviceUtils.getDeviceUuid(context))) {
                String imei_imsi = DeviceUtils.getDeviceUuid(context);
                if (!TextUtils.isEmpty(imei_imsi)) {
                    String[] datas = imei_imsi.split("-");
                    if (datas.length > 1 && !TextUtils.isEmpty(datas[0]) && !TextUtils.isEmpty(datas[1])) {
                        isUUID = true;
                    }
                }
                if (isUUID) {
                    PreferenceUtil.save(context, "DeiveUuid", DeviceUtils.getDeviceUuid(context));
                }
            }
        }
        else {
            Log.e(TAG, "缺少权限");
        }
    }
}
