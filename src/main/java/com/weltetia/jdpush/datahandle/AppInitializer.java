/*
 * Prepares the SDK's app record at start-up. It initialises RunningData, then loads or creates the
 * AppInfo row for the configured app id and refreshes its id, host, port, creation time and
 * package name. If a device token is already stored, it is broadcast to the host app.
 */
package com.weltetia.jdpush.datahandle;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.weltetia.jdpush.JDPushConstants;
import com.weltetia.jdpush.core.RunningData;
import com.weltetia.jdpush.db.AppInfoDbUtil;
import com.weltetia.jdpush.entity.db.AppInfo;
import com.weltetia.jdpush.log.Log;
import com.weltetia.jdpush.util.CommonUtil;
import com.weltetia.jdpush.util.BroadcastUtil;

import java.util.Date;

/**
 * app信息初始化类，用于初始化SDK
 */
public class AppInitializer {
    private final static String TAG = AppInitializer.class.getSimpleName();

    public static void initSdk(Context context) {
        Log.i(TAG, "init SDK");
        // 初始化运行数据
        RunningData.getInstance().init(context);
        // A missing row gives a fresh AppInfo, so a first run and a later run both reach the same
        // update path below.
        AppInfo mAppInfo = AppInfoDbUtil.getInstance(context).findAppByAppid(CommonUtil.getAppId(context));
        if (mAppInfo == null) {
            mAppInfo = new AppInfo();
        }
        // If any config getter throws, the remaining setters in this block are skipped and a short
        // toast is shown. The record is still saved with the package name.
        try {
            mAppInfo.setAppId(CommonUtil.getAppId(context));
            mAppInfo.setHost(CommonUtil.getHost(context));
            mAppInfo.setPort(CommonUtil.getPort(context));
            // The creation time is overwritten on every start, including for a row that already
            // existed.
            mAppInfo.setCreateTime(String.valueOf(new Date().getTime()));
        } catch (Exception e) {
            Toast.makeText(context, "没有配置示例云推送的AppID", Toast.LENGTH_SHORT).show();
        }
        mAppInfo.setPackageName(CommonUtil.getPackageName(context));
        AppInfoDbUtil.getInstance(context).updateItem(mAppInfo);

        // 将DeviceToken发送给App
        if (!TextUtils.isEmpty(mAppInfo.getDeviceToken())) {
            BroadcastUtil.sendAppAction(context, JDPushConstants.ActionRecMsgType.ACTION_TYPE_MAKE_DT,
                    mAppInfo.getDeviceToken());
            Log.d(TAG, "startSendDT,TO App" + mAppInfo.getDeviceToken());

        }
    }

}
