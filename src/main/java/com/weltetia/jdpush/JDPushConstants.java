package com.weltetia.jdpush;

/**
 * JDPush常量：广播类型、广播属性名与设备类型见 JDPushConstants$ActionRecMsgType、
 * JDPushConstants$BCExtraKey、JDPushConstants$DeviceModle
 */
public class JDPushConstants {
}
