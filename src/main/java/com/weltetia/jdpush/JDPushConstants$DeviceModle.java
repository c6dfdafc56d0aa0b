package com.weltetia.jdpush;

/**
 * 设备类型定义
 */
public class JDPushConstants$DeviceModle {

	/**
	 * JDPushConstants
	 */
	final JDPushConstants constants;
	
	public static final int DEVICE_ORTHER=0;
	public static final int DEVICE_MIUI=1;
	public static final int DEVICE_EMUI=2;
	
	public static final int DEVICE_FLYME=3;
	public static final int DEVICE_XG=4;
	
	/**
	 * Keeps the outer JDPushConstants instance; the static ids above do not need it.
	 */
	public JDPushConstants$DeviceModle(JDPushConstants constants) {
		super();
		this.constants = constants;
	}
}
