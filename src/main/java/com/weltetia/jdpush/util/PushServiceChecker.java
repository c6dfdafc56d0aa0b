/*
 * Runnable that checks whether JDPushService is running in one of this app's processes and starts
 * it if not. When the service is running, it sends the message-center broadcast instead and, if
 * the stored app record has a device token, broadcasts that token to the app as a make-DT action.
 * Any exception along the way is logged and the run ends.
 */
package com.weltetia.jdpush.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.weltetia.jdpush.JDPushConstants;
import com.weltetia.jdpush.JDPushService;
import com.weltetia.jdpush.db.AppInfoDbUtil;
import com.weltetia.jdpush.entity.db.AppInfo;
import com.weltetia.jdpush.log.Log;

/**
 * 守护进程服务
 */
public final class PushServiceChecker implements Runnable {

    private Context context;
    private static final String TAG = PushServiceChecker.class.getSimpleName();

    public PushServiceChecker(Context context) {
        this.context = context;
    }
    @Override
    public final void run() {
        try {
            ActivityManager mActivityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            int running = 0;
            // Integer.MAX_VALUE asks for every running service the system will report, not just a
            // first batch.
            for (ActivityManager.RunningServiceInfo serviceInfo : mActivityManager
                    .getRunningServices(Integer.MAX_VALUE)) {
                if (JDPushService.class.getName().equals(
                        serviceInfo.service.getClassName())) {
                    String packname = CommonUtil.getPackageName(context);
                    // Process names such as pkg:push are cut at the colon, so the service counts
                    // as running whether it is in this package's main process or in one of its
                    // private processes.
                    String psname = serviceInfo.process.split(":")[0];
                    if (packname.equals(psname)) {
                        running = 1;
                        break;
                    }
                }
            }
            if (running == 0) {
                Log.i(TAG, "Push service is not running, starting...");
                // The Bundle is empty, so the service starts without any parameters.
                Intent i = new Intent(this.context, JDPushService.class);
                Bundle params = new Bundle();
                i.putExtras(params);
                this.context.startService(i);
            } else {
                BroadcastUtil.sendMsgCenterBroadcast(this.context);
                AppInfoDbUtil mAppInfoDbUtil = AppInfoDbUtil.getInstance(this.context);
                AppInfo appInfo = mAppInfoDbUtil.findAppByAppid(CommonUtil.getAppId(this.context));
                // With no record for this app id there is no token to send, so the run stops after
                // the broadcast.
                if (appInfo == null) {
                    return;
                }
                if (!TextUtils.isEmpty(appInfo.getDeviceToken())) {
                    BroadcastUtil.sendAppAction(this.context, JDPushConstants.ActionRecMsgType.ACTION_TYPE_MAKE_DT, appInfo.getDeviceToken());
                    Log.d(TAG,"startSendDT,TO App" + appInfo.getDeviceToken());
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "启动服务异常");
        }
    }

}
