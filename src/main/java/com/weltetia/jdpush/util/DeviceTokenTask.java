/*
 * Runnable behind CommonUtil.fetchDeviceToken: it looks up the stored record for this app's id and
 * passes the device token to the listener. Any failure, such as a missing record, is logged and
 * the listener still gets called, with an empty string.
 */
package com.weltetia.jdpush.util;

import android.content.Context;

import com.weltetia.jdpush.db.AppInfoDbUtil;
import com.weltetia.jdpush.log.Log;

final class DeviceTokenTask implements Runnable {

    private final Context context;
    private final MakeDeviceTokenListener listener;

    DeviceTokenTask(Context context, MakeDeviceTokenListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public final void run() {
        String deviceToken = "";
        try {
            deviceToken = AppInfoDbUtil.getInstance(context)
                    .findAppByAppid(CommonUtil.getAppId(context)).getDeviceToken();
        } catch (Exception e) {
            Log.e("CommonUtil", "获取DT失败");
        }
        listener.getDeviceToken(deviceToken);
    }
}
