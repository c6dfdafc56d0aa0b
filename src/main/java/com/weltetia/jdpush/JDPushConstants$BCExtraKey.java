package com.weltetia.jdpush;

/**
 * JDPush广播属性名称
 */
public class JDPushConstants$BCExtraKey {


	/**
	 * Extra names read by JDPushIntentService; renaming one breaks callback dispatch.
	 */
	public static final String BC_APP_ACTION_TYPE="bc_app_action_type";
	public static final String BC_APP_ACTION_MODLE="bc_app_action_modle";
	public static final String BC_APP_ACTION_MSG="bc_app_action_msg";
	public static final String BC_APP_ACTION_NOTIFICATION_CLICK = "bc_app_action_notification_click";
}
