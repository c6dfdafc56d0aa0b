/*
 * Posts a MessageEvent with only an action: command -1 and null data.
 */
package com.weltetia.jdpush.datahandle;

import android.content.Context;

/**
 * 把只有动作的消息事件投递到事件总线
 */
class SendMessageTask extends SendFullCommandTask {

    SendMessageTask(int action, Context context) {
        super(action, (short) -1, null, context);
    }
}
