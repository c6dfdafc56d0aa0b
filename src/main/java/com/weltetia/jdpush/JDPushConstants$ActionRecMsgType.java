package com.weltetia.jdpush;

/**
 * JDPush广播消息类型
 *
 */
public class JDPushConstants$ActionRecMsgType {

	/**
	 * Values of the BC_APP_ACTION_TYPE extra that JDPushIntentService switches on.
	 */
	public  static final int ACTION_TYPE_BIND_CLIENT=0;
	public  static final int ACTION_TYPE_UNBIND_CLIENT=1;
	public  static final int ACTION_TYPE_RECEIVE_MSG=2;
	public  static final int ACTION_TYPE_OPEN_MSG=3;
	public  static final int ACTION_TYPE_REGIST_DT=4;
	public  static final int ACTION_TYPE_MAKE_DT=5;
	public  static final int ACTION_TYPE_NOTIFICATION_CLICK=6;
}
