/*
 * Starts or stops the repeating alarm that fires the heartbeat broadcast. Opening builds a
 * MSG_CENTER broadcast carrying action type 0 and the package name, then schedules it every 300000
 * ms (5 minutes), starting now. Closing cancels that alarm. The alarm manager, pending intent and
 * on/off flag are shared static state between the two paths.
 */
package com.weltetia.jdpush.datahandle;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.weltetia.jdpush.log.Log;
import com.weltetia.jdpush.util.CommonUtil;

import java.util.Calendar;

/**
 * 提供细粒度的心跳收发控制
 * 
 */
@SuppressLint(value = "NewApi")
public class HeartBeatManager {

    private static final String TAG = HeartBeatManager.class.getSimpleName();

    // declear alarmManger
    private static AlarmManager alarmManager;

    // declear pendingIntent
    private static PendingIntent heartBeatIntent;

    // declear isOpenHeartBeat
    // 标记psuh服务是否开启心跳服务
    // true 正常开启
    private static boolean isOpenHeartBeat;

    public static void openOrCloseHeartBeat(Context context, boolean isNeedOpen) {

        Intent intent = null;
        if (isNeedOpen) {
            intent = new Intent("com.weltetia.jdpush.MSG_CENTER");
            intent.putExtra("bc_center_action_type", 0);
            intent.putExtra("bc_center_action_packagename", CommonUtil.getPackageName(context));
            // Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent on each open.
            // setRepeating then replaces the earlier alarm rather than adding a second one.
            heartBeatIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, Calendar.getInstance().getTimeInMillis(),
                    300000L, heartBeatIntent);
            // 5M
            isOpenHeartBeat = true;
        }
        else {
            isOpenHeartBeat = false;
            // The alarm manager is set only by an open in this process. A close without an earlier
            // open just clears the flag.
            if (alarmManager != null) {
                alarmManager.cancel(heartBeatIntent);
            }
        }
        Log.i(TAG, "openOrCloseHeartBeat(): isOpenHeartBeat = " + isOpenHeartBeat);
    }

}
