/*
 * Singleton that holds an application Context and reads this app's AppInfo from the database on
 * every getAppInfo call. init must run before getAppInfo, because both lookups use the stored
 * Context.
 */
package com.weltetia.jdpush.core;

import android.content.Context;

import com.weltetia.jdpush.db.AppInfoDbUtil;
import com.weltetia.jdpush.entity.db.AppInfo;
import com.weltetia.jdpush.util.CommonUtil;

/**
 * 运行数据：本应用当前的 AppInfo，每次从库中读取，未保存过时只带 appId
 */
public class RunningData {
    private static RunningData instance;
    private Context context;

    public static synchronized RunningData getInstance() {
        if (instance == null) {
            instance = new RunningData();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public AppInfo getAppInfo() {
        String appId = CommonUtil.getAppId(context);
        AppInfo appInfo = AppInfoDbUtil.getInstance(context).findAppByAppid(appId);
        // When no row exists yet, a fresh AppInfo with only appId set is returned; it is not
        // saved.
        if (appInfo == null) {
            appInfo = new AppInfo();
            appInfo.setAppId(appId);
        }
        return appInfo;
    }
}
