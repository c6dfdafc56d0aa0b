/*
 * Pairs a PushMessageReceiver with the Intent to deliver to it. Static helpers convert the
 * two-byte big-endian short in the packet header and pass network typing through to DeviceUtils.
 */
package com.weltetia.jdpush;

import android.content.Context;
import android.content.Intent;

/**
 * 协议工具：包头的 2 字节大端 short 转换、网络类型；实例为 JDPushIntentService 待处理的回调任务
 */
public class PushProtocolUtil {
    private final PushMessageReceiver receiver;
    private final Intent intent;

    public PushProtocolUtil(PushMessageReceiver receiver, Intent intent) {
        this.receiver = receiver;
        this.intent = intent;
    }

    public PushMessageReceiver getReceiver() {
        return receiver;
    }

    public Intent getIntent() {
        return intent;
    }

    public static byte[] shortToBytes(short value) {
        // The high byte comes first, so 2002 (0x07D2) becomes {0x07, 0xD2}.
        return new byte[]{(byte) (value >> 8), (byte) value};
    }

    public static short bytesToShort(byte[] bytes) {
        // Masking each byte with 0xff stops sign extension, so {0x07, 0xD2} gives back 2002. An
        // array shorter than two bytes throws.
        return (short) (((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff));
    }

    /**
     * @see DeviceUtils#getNetworkType(Context)
     */
    public static int getNetworkType(Context context) {
        return DeviceUtils.getNetworkType(context);
    }
}
