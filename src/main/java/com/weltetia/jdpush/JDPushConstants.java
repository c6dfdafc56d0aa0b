/*
 * Groups the constants shared by the broadcast path: the action codes, the Intent extra names that
 * carry them, and the ROM codes that RomUtil returns.
 */
package com.weltetia.jdpush;

/**
 * JDPush常量：广播类型、广播属性名与设备类型
 */
public class JDPushConstants {

	/**
	 * JDPush广播消息类型
	 *
	 */
	public static class ActionRecMsgType {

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

	/**
	 * JDPush广播属性名称
	 */
	public static class BCExtraKey {


		/**
		 * Extra names read by JDPushIntentService; renaming one breaks callback dispatch.
		 */
		public static final String BC_APP_ACTION_TYPE="bc_app_action_type";
		/**
		 * The string values, not the constant names, are what appears in the Intent extras, so
		 * changing a value breaks any sender or reader that uses the old text.
		 */
		public static final String BC_APP_ACTION_MODLE="bc_app_action_modle";
		public static final String BC_APP_ACTION_MSG="bc_app_action_msg";
		public static final String BC_APP_ACTION_NOTIFICATION_CLICK = "bc_app_action_notification_click";
	}

	/**
	 * 设备类型定义
	 */
	public class DeviceModle {

		/**
		 * RomUtil.getDevice returns only DEVICE_ORTHER, DEVICE_MIUI, DEVICE_EMUI or DEVICE_FLYME;
		 * DEVICE_XG is not produced there.
		 */
		public static final int DEVICE_ORTHER=0;
		public static final int DEVICE_MIUI=1;
		public static final int DEVICE_EMUI=2;
		
		public static final int DEVICE_FLYME=3;
		public static final int DEVICE_XG=4;
	}
}
