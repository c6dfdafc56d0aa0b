/*
 * Keeps push work running as a sticky foreground service. On creation it installs the crash
 * handler, registers the event handler, moves itself to the foreground and registers the
 * message-center broadcast receivers. Every start command then sends custom event 6 to the event
 * handler. On destruction it unregisters the handler and the receivers before it kills its own
 * process. When the app's task is removed, it sets a one-shot alarm that starts the service again
 * a second later.
 */
package com.weltetia.jdpush;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;

import com.weltetia.jdpush.connect.MsgCenterReceiver;
import com.weltetia.jdpush.datahandle.JDPushEventHandler;
import com.weltetia.jdpush.log.Log;
import com.weltetia.jdpush.util.JdPushCrashHandler;

@SuppressLint("NewApi")
/**
 * 推送服务
 */
public class JDPushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered, so clients reach the service only by starting it.
        return null;
    }
    
    static final String TAG = JDPushService.class.getSimpleName();
    
    private void setForeground() {
		Notification notification = new NotificationCompat.Builder(this)
				.setSmallIcon(getApplicationInfo().icon)
				.build();
		notification.flags |= Notification.FLAG_FOREGROUND_SERVICE;
		// startForeground requires a non-zero id, and Integer.MAX_VALUE is used as this
		// notification's fixed id.
		startForeground(Integer.MAX_VALUE, notification);
	}

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "start service and begin push connect");
        JdPushCrashHandler.getInstance().init(this);
        //初始化
        JDPushEventHandler.getInstance().register();
        setForeground();
        // 注册接收相关广播
  		MsgCenterReceiver.getReceiver().registBroadcastReceiver(this);
        Log.d(TAG,"service start complate");
    }
    @Override
    public void onDestroy() {
    	Log.d(TAG, "service 杀死了");
        //销毁
    	JDPushEventHandler.getInstance().unregister();
    	//注销相关监听和接收的消息
		MsgCenterReceiver.getReceiver().unregisterReceiver(this);
		// Ends the push service's own process (":push" in the manifest) once the handler and
		// receivers are released.
		android.os.Process.killProcess(android.os.Process.myPid());
		super.onDestroy();
    } 
        
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	Log.d(TAG, "Service onStartCommand");    	
    	// This runs on every start, including restarts that the system makes because of
    	// START_STICKY.
    	JDPushEventHandler.getInstance().sentCustomerEvent(6, this);
        // START_STICKY asks the system to recreate the service after it is killed, and
        // onStartCommand is then called again with a null intent.
        return START_STICKY;
    }
    
    @Override
	public void onTaskRemoved(Intent rootIntent) {
		Log.d(TAG, "app progress be killed ...");
		Intent taskIntent = new Intent(getApplicationContext(),
				getClass());
		// FLAG_ONE_SHOT lets this pending intent be used only once, which is enough for the single
		// restart alarm.
		PendingIntent pi = PendingIntent.getService(
				getApplicationContext(), 1, taskIntent,
				PendingIntent.FLAG_ONE_SHOT);
		// An ELAPSED_REALTIME alarm does not wake the device, so on a sleeping device the restart
		// waits until the device next wakes.
		AlarmManager alarmManager = (AlarmManager) getApplicationContext()
				.getSystemService(Context.ALARM_SERVICE);
		// 一秒后重新启动服务
		alarmManager.set(AlarmManager.ELAPSED_REALTIME,
				SystemClock.elapsedRealtime() + 1000, pi);
		super.onTaskRemoved(rootIntent);
	}
        
}
