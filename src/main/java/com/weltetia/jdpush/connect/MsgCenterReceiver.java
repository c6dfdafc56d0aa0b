/*
 * Turns three kinds of broadcast into events for JDPushEventHandler: app-internal message-center
 * requests, network connectivity changes and screen-on. A message-center request carries an action
 * type, an optional message and a package name. It is ignored unless that package name matches
 * this app. The single receiver instance is registered with a permission built from the package
 * name, so only senders that hold that permission reach it.
 */
package com.weltetia.jdpush.connect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.weltetia.jdpush.datahandle.JDPushEventHandler;
import com.weltetia.jdpush.log.Log;
import com.weltetia.jdpush.util.CommonUtil;

/**
 * 消息中心广播接收器
 */
public class MsgCenterReceiver extends BroadcastReceiver {
    private static final String TAG = MsgCenterReceiver.class.getSimpleName();
    private static MsgCenterReceiver mReceiver;
    public static final String BROADCAST_PERMISSION_DISC = ".permissions.MSG_BROADCAST";

    private MsgCenterReceiver() {
    }

    /**
     * Creates the shared receiver on the first call. Register and unregister both use it, so the
     * object removed is the one that was added.
     */
    public static MsgCenterReceiver getReceiver() {
        if (mReceiver == null) {
            mReceiver = new MsgCenterReceiver();
        }
        return mReceiver;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.weltetia.jdpush.MSG_CENTER".equals(action)) {
            // A missing type defaults to -1, which matches no case and is ignored.
            int type = intent.getIntExtra("bc_center_action_type", -1);
            String msg = intent.getStringExtra("bc_center_action_msg");
            String packageName = intent.getStringExtra("bc_center_action_packagename");
            // Requests from other apps that use the same action are dropped here, by comparing the
            // package name extra with this app's own package name.
            if (!TextUtils.equals(packageName, CommonUtil.getPackageName(context))) {
                return;
            }
            // Type 0 sends event 4 with command 0 and no body. Types 1 to 3 pass on the message
            // extra. Type 4 always sends command 2002 with the fixed body "0", which is the same
            // event that screen-on triggers.
            switch (type) {
                case 0:// 发送心跳
                    Log.i(TAG, "Send heart beat");
                    JDPushEventHandler.getInstance().sendJDMessage(4, (short) 0, context);
                    break;
                case 1:// 绑定ClientId
                    Log.i(TAG, "Send bing clientId");
                    JDPushEventHandler.getInstance().sendJDMessage(4, (short) 2012, msg, context);
                    break;
                case 2:// 解绑ClientId
                    Log.i(TAG, "Send unbing clientId");
                    JDPushEventHandler.getInstance().sendJDMessage(4, (short) 2014, msg, context);
                    break;
                case 3:// 打开消息
                    Log.i(TAG, "Send open msg");
                    JDPushEventHandler.getInstance().sendJDMessage(4, (short) 2016, msg, context);
                    break;
                case 4:
                    Log.i(TAG, "Send open msg");
                    JDPushEventHandler.getInstance().sendJDMessage(4, (short) 2002, "0", context);
                    break;
            }
        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            Log.i(TAG, "NetWork changed");
            // A connectivity change sends event 5 with no command and no body.
            JDPushEventHandler.getInstance().sendJDMessage(5, context);
        } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
            Log.i(TAG, "Screen on");
            JDPushEventHandler.getInstance().sendJDMessage(4, (short) 2002, "0", context);
        }
    }

    /**
     * 注册广播
     */
    public void registBroadcastReceiver(Context context) {
        try {
            IntentFilter filter = new IntentFilter();
            // 屏幕点亮广播
            filter.addAction(Intent.ACTION_SCREEN_ON);
            // 消息中心广播
            filter.addAction("com.weltetia.jdpush.MSG_CENTER");
            // 网络变化广播
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // The required permission name is the package name followed by the constant suffix.
            context.registerReceiver(getReceiver(), filter,
                    CommonUtil.getPackageName(context) + MsgCenterReceiver.BROADCAST_PERMISSION_DISC, null);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * 解除广播
     */
    public void unregisterReceiver(Context context) {
        try {
            // Android throws IllegalArgumentException when the receiver is not registered. That
            // exception is only logged, so a second unregister call has no other effect.
            context.unregisterReceiver(getReceiver());
        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.getMessage());
        }
    }
}
