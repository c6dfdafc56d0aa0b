package com.weltetia.jdpush;

import android.content.Context;
import android.content.Intent;

import com.weltetia.jdpush.connect.SocketConnector;
import com.weltetia.jdpush.datahandle.MessagePageBuilder;
import com.weltetia.jdpush.entity.MessagePage;
import com.weltetia.jdpush.log.Log;
import com.weltetia.jdpush.util.CommonUtil;
import com.weltetia.jdpush.util.MakeDeviceTokenListener;
import com.weltetia.jdpush.util.PushServiceChecker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JDPush消息推送接口
 */
public class JDPushInterface {

	private static final String TAG = JDPushInterface.class.getSimpleName();

	
    /**
     * 启动推送服务
     * @param context 上下文
     */
    public static void startPush(Context context) {
        try {
            String appId = CommonUtil.getAppId(context);
            // App id, host and port must all be present; if any is null, nothing starts.
            if (appId == null) {
                return;
            }
            String host = CommonUtil.getHost(context);
            if (host == null) {
                return;              
            }
            String port = CommonUtil.getPort(context);
            if (port == null) {
                return; 
            }
            Thread thread=new Thread(new PushServiceChecker(context));
            // run() executes the checker on the calling thread, not on a new one.
            thread.run();
        } catch (Exception e) {
            // Any failure while reading config or checking the service is only logged.
            android.util.Log.e("startPush", "服务启动异常");
        }
    }

    /**
     * 停止推送服务
     * @param context 上下文
     */
    public static void stopPush(Context context) {
        Intent intent = new Intent(context, JDPushService.class);
        // Stops JDPushService, whose onDestroy also ends this process.
        context.stopService(intent);
    }
	
	/**
	 * 发送push通道登录请求<br>
	 * @param context 上下文
	 * @param pushMode 注册方式
	 * @param clientId 用户id(区分不同用户)
	 * @param deviceToken deviceToken
	 */
	public static void bindClientId(Context context, int pushMode, String clientId ,String deviceToken){
		// Command 2012 binds; unBindClientId sends 2014 through the same call.
		CommonUtil.sendBindOrUnbind(context, pushMode, clientId, deviceToken, (short)2012);
	}
	
	/**
	 * 发送push通道解除登录请求<br>
	 * @param context 上下文
	 * @param pushMode 注册方式
	 * @param clientId 用户id(区分不同用户)
	 * @param deviceToken deviceToken
	 */
	public static void unBindClientId(Context context, int pushMode, String clientId ,String deviceToken){
		CommonUtil.sendBindOrUnbind(context, pushMode, clientId, deviceToken, (short)2014);
	}
	
	/**
	 * 发送deviceToken（push通道）<br>
	 * @param context 上下文
	 * @param pushMode 注册方式
	 * @param deviceToken deviceToken
	 */
	public static void registDevToken(Context context, int pushMode, String deviceToken){
		CommonUtil.sendBindDeviceToken(context, pushMode, deviceToken);
	}
	
	/**
	 * 发送消息到达接收方反馈给消息发送方<br>
	 * @param context 上下文
	 * @param pushMode 注册方式
	 * @param msgType 消息类型
	 * @param appid 应用唯一标识
	 * @param bizId 消息ID
	 * @param serialNo 渠道唯一标识
	 * @param pushTime  消息推送时间
	 * @param msgId 消息签名
	 */
	public static void messageArrived(Context context,int pushMode, String msgType,
			String appid, String bizId , String serialNo, String pushTime , String msgId){
		// Command id for the arrival report. The JSON keys below are the payload's field names,
		// e.g. msgId goes out as MSGSEQ and pushTime as ECHO.
		Short commandId = (short)3000;
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("APPID", appid);
			jsonObject.put("MSGSEQ", msgId);
			jsonObject.put("MSGTYPE", msgType);
			jsonObject.put("SETID", bizId);
			jsonObject.put("SERIAL_NO", serialNo);
			jsonObject.put("ECHO", pushTime);
			MessagePage page = MessagePageBuilder.getInstance().buildMessagePage(context, commandId, jsonObject.toString());
			SocketConnector.getInstance().connect(context, page, pushMode);
		} catch (JSONException e) {
			// On a JSON error this is only logged and no report is sent.
			Log.e("CommonUtil", "messageArrived失败");
		}
	}
	
	/**
	 * 发送此消息到服务方，告知该用户已打开消息<br>
	 * @param context 上下文
	 * @param pushMode 注册方式
	 * @param msgId 消息签名
	 * @param appid 应用唯一标识
	 * @param deviceToken deviceToken
	 * @param bizId 消息ID
	 */
	public static void recordOpenPushInfo(Context context,int pushMode, String msgId,
			String appid ,String deviceToken , String bizId){
		CommonUtil.recordOpenPush(context, pushMode, msgId, appid, deviceToken, bizId);
	}
	
	/**
	 * 获取deviceToken
	 * @param context 上下文
	 * @param listener 回调
	 */
	public static void getDeviceToken(Context context,MakeDeviceTokenListener listener){
		CommonUtil.fetchDeviceToken(context, listener);
	}
	
}
