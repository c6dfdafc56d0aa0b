/*
 * Sends the SDK's intents as broadcasts, and no method lets an exception escape: each one logs the
 * failure and returns. sendMsgCenterBroadcast reaches any receiver that holds a permission named
 * after this app's package. sendAppAction and sendAppActionWithModel send to this app's own
 * package only, with the same action string and extras, and the second one also adds a model
 * value.
 */
package com.weltetia.jdpush.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.weltetia.jdpush.log.Log;

public class BroadcastUtil {

	private static String TAG = BroadcastUtil.class.getSimpleName();

    /**
     * 发送消息中心广播
     */
	@SuppressLint("NewApi")
	public static void sendMsgCenterBroadcast(Context context) {

		try {
            // msg stays null, so the message extra is null and receivers can tell this broadcast
            // apart only by type 4 and the package name.
            String msg = null;
			Log.d(TAG,"send msg to sdk receiver, msg ==" + msg + "command = " + 4);
			Intent intent = new Intent("com.weltetia.jdpush.MSG_CENTER");
			intent.putExtra("bc_center_action_msg", msg);
			intent.putExtra("bc_center_action_type", 4);
            intent.putExtra("bc_center_action_packagename", CommonUtil.getPackageName(context));
            // Only receivers that hold the permission built from the package name get this
            // broadcast; for package a.b that permission is a.b.permissions.MSG_BROADCAST.
            context.sendBroadcast(intent, CommonUtil.getPackageName(context)+".permissions.MSG_BROADCAST");
		} catch (Exception e) {
			Log.e(TAG, "Receive msg json exception :" + e.getMessage());
		}

	}
	
	/**
	 * Works like sendAppAction but also puts the model value under bc_app_action_modle.
	 */
	@SuppressLint("NewApi")
	public static void sendAppActionWithModel(Context context, int action,
			int modle, String msg) {

		try {

			Log.d(TAG, "send msg to sdk receiver action =" + action + " msg =" + msg);
			Intent intent = new Intent("com.weltetia.push.msg.receiver.action");
			// FLAG_INCLUDE_STOPPED_PACKAGES exists from API 12 (HONEYCOMB_MR1) and lets the
			// broadcast reach receivers of an app in the stopped state; setFlags replaces any
			// flags already set.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1)
				intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			intent.putExtra("bc_app_action_type", action);
			intent.putExtra("bc_app_action_modle", modle);
			intent.putExtra("bc_app_action_msg", msg);
			// setPackage limits delivery to receivers inside this app.
			intent.setPackage(CommonUtil.getPackageName(context));
			context.sendBroadcast(intent);
		} catch (Exception e) {
			Log.e(TAG, "Receive msg json exception :" + e.getMessage());
		}

	}

	@SuppressLint("NewApi")
	public static void sendAppAction(Context context, int action, String msg) {
		try {

			Log.d(TAG, "send msg to sdk receiver action =" + action + " msg =" + msg);
			Intent intent = new Intent("com.weltetia.push.msg.receiver.action");
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1)
				intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			intent.putExtra("bc_app_action_type", action);
			intent.putExtra("bc_app_action_msg", msg);
			intent.setPackage(CommonUtil.getPackageName(context));
			context.sendBroadcast(intent);
		} catch (Exception e) {
			Log.e(TAG, "Receive msg json exception :" + e.getMessage());
		}

	}
}
