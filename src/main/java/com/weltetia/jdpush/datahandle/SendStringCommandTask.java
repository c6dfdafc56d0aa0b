/*
 * Posts a MessageEvent with an action and data, with command set to -1.
 */
package com.weltetia.jdpush.datahandle;

import android.content.Context;

/**
 * 把带数据的消息事件投递到事件总线
 */
class SendStringCommandTask extends SendFullCommandTask {

    SendStringCommandTask(int action, String msgData, Context context) {
        super(action, (short) -1, msgData, context);
    }
}
