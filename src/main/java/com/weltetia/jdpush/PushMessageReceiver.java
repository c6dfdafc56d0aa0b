package com.weltetia.jdpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.weltetia.jdpush.log.Log;

/**
 *<strong>功能：</strong>
 * <li>发起异步广播</li>
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {

	private static final String TAG = PushMessageReceiver.class.getSimpleName();
	
	/**
	 * push通道注册回调
	 * @param context 上下文
	 * @param msg 回调内容
	 * @param errorMsg 错误码
	 * @param pushMode 通道ID
	 */
	public abstract void registStatus(Context context,String msg,String errorMsg,int pushMode);
	
	/**
	 * 反馈deviceToken
	 * @param context 上下文
	 * @param deviceToken deviceToken
	 */
	public abstract void getDeviceToken(Context context,String deviceToken);
	
	/**
	 * push通道登录回调
	 * @param context 上下文
	 * @param msg 回调内容
	 * @param errorMsg 错误码
	 * @param pushMode 通道ID
	 */
	public abstract void bingStatus(Context context,String msg,String errorMsg,int pushMode);
	
	/**
	 * push通道解除登录回调
	 * @param context 上下文
	 * @param msg 回调内容
	 * @param errorMsg 错误码
	 * @param pushMode 通道ID
	 */
	public abstract void unBingStatus(Context context,String msg,String errorMsg,int pushMode);
	
	/**
	 * 消息接收回调
	 * @param context 上下文
	 * @param message 消息内容
	 */
	public abstract void onMessageArrived(Context context,String message);
	
	/**
	 * 通知栏打开回调
	 * @param context 上下文
	 * @param msg 回调内容
	 * @param errorMsg 错误码
	 * @param pushMode 通道ID
	 */
	public abstract void openMsgStatus(Context context,String msg,String errorMsg,int pushMode);
	
	/**
	 * 异步消息传递
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// The job is queued before the service starts, so the worker finds it when the intent
		// arrives. The queue is static and lives only in this process.
		JDPushIntentService.addJob(new PushProtocolUtil(this, intent));
		Intent msgIntent = new Intent(context, JDPushIntentService.class);
		try {
			// Starting a service can throw, for example from the background on newer Android. The
			// job then stays queued until a later start polls it.
			context.startService(msgIntent);
		} catch (Exception e) {
			Log.e(TAG, "JDPushIntentService--fail");
		}
	}
}
