/*
 * Stores the MIUI and Flyme credentials in PushConfig through init, then register hands off to
 * PushStarter.start, which reads those credentials back, so init must run first; any exception
 * thrown while starting is logged and swallowed.
 */
package com.jd.push.lib;

import android.content.Context;
import android.util.Log;

import com.jd.push.lib.config.PushConfig;
import com.jd.push.lib.starter.PushStarter;

public class Push {
    private static final String TAG = Push.class.getSimpleName();

    public static void init(String appId, String appKey, String flymeAppId, String flymeAppKey) {
        configure(appId, appKey, flymeAppId, flymeAppKey);
    }

    private static void configure(String appId, String appKey, String flymeAppId, String flymeAppKey) {
        PushConfig.setMiuiConfig(appId, appKey);
        PushConfig.setFlymeConfig(flymeAppId, flymeAppKey);
    }

    /**
     * 注册推送服务
     */
    public static void register(Context context) {
        try {
            PushStarter.start(context);
        } catch (Exception e) {
            Log.e(TAG, "抱歉服务启动异常了");
        }
    }
}
