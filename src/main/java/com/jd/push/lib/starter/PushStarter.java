/*
 * Picks the push channels to start from the ROM code. Every code from 0 to 3 starts JD push, and
 * EMUI, MIUI and Flyme also register with their own vendor SDK, using credentials from PushConfig
 * for Xiaomi and Flyme. A null context or any other code starts nothing. Tokens and results arrive
 * later through the vendor receivers.
 */
package com.jd.push.lib.starter;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import com.huawei.android.pushagent.api.PushManager;
import com.jd.push.lib.DeviceModelConstants;
import com.jd.push.lib.config.PushConfig;
import com.weltetia.jdpush.JDPushInterface;
import com.weltetia.jdpush.util.RomUtil;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

public class PushStarter {
    private static final String TAG = PushStarter.class.getSimpleName();

    public static void start(Context context) {
        if (context == null){
            return;
        }

        // RomUtil.getDevice is called again for each branch tested, and each vendor request is
        // made before JD push starts.
        if (RomUtil.getDevice() == DeviceModelConstants.DeviceModle.DEVICE_EMUI) {
            PushManager.requestToken(context);
            JDPushInterface.startPush(context);
        }
        else if (RomUtil.getDevice() == DeviceModelConstants.DeviceModle.DEVICE_MIUI) {

            // When start runs in a non-main process, Xiaomi registration is skipped there but JD
            // push still starts.
            if (isMainProcess(context)) {
                MiPushClient.registerPush(context, PushConfig.getMiuiAppId(), PushConfig.getMiuiAppKey());
            }

            JDPushInterface.startPush(context);

            Log.d(TAG, "这个是小米手机");
        }
        else if (RomUtil.getDevice() == DeviceModelConstants.DeviceModle.DEVICE_FLYME) {//魅族推送
            com.meizu.cloud.pushsdk.PushManager.register(context, PushConfig.getFlymeAppId(), PushConfig.getFlymeAppKey());
            JDPushInterface.startPush(context);
        }
        else if (RomUtil.getDevice() == DeviceModelConstants.DeviceModle.DEVICE_ORTHER) {
            JDPushInterface.startPush(context);
        }
    }

    /**
     * True only when a running process has this pid and a name equal to the package name, so a
     * process named "<package>:push" gets false. If getRunningAppProcesses returns null, the loop
     * throws and the exception reaches Push.register's catch.
     */
    private static boolean isMainProcess(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningProcessList = manager.getRunningAppProcesses();
        String mainProcessName = context.getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo processInfo : runningProcessList) {
            if (processInfo.pid == myPid && mainProcessName.equals(processInfo.processName)) {
                return true;
            }
        }
        return false;
    }
}
