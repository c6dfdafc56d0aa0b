/*
 * Posts a MessageEvent with an action and command but null data.
 */
package com.weltetia.jdpush.datahandle;

import android.content.Context;

/**
 * 把带命令的消息事件投递到事件总线
 */
class SendShortCommandTask extends SendFullCommandTask {

    SendShortCommandTask(int action, short command, Context context) {
        super(action, command, null, context);
    }
}
