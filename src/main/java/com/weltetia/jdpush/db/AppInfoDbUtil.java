/*
 * Singleton over PushDb's app_info table that loads and saves AppInfo rows keyed by appId.
 */
package com.weltetia.jdpush.db;

import android.content.Context;

import com.weltetia.jdpush.entity.db.AppInfo;

/**
 * 应用信息表，以 appId 为键
 */
public class AppInfoDbUtil {
    private static AppInfoDbUtil instance;
    private final PushDb db;

    private AppInfoDbUtil(Context context) {
        db = PushDb.get(context);
    }

    public static synchronized AppInfoDbUtil getInstance(Context context) {
        if (instance == null) {
            instance = new AppInfoDbUtil(context);
        }
        return instance;
    }

    public AppInfo findAppByAppid(String appId) {
        return db.find(PushDb.APP_INFO, appId, AppInfo.class);
    }

    public void updateItem(AppInfo appInfo) {
        // Saving is insert-or-replace, so an AppInfo with an existing appId overwrites the whole
        // stored row.
        db.put(PushDb.APP_INFO, appInfo.getAppId(), appInfo);
    }
}
