/*
 * Singleton over PushDb's push_msg table, used to tell a first delivery from a duplicate.
 */
package com.weltetia.jdpush.db;

import android.content.Context;

import com.weltetia.jdpush.entity.db.JDPushMsg;

/**
 * 已收到的推送消息，以 appId 与 msgseq 为键
 */
public class JDPushMsgDbUtil {
    private static JDPushMsgDbUtil instance;
    private final PushDb db;

    private JDPushMsgDbUtil(Context context) {
        db = PushDb.get(context);
    }

    public static synchronized JDPushMsgDbUtil getInstance(Context context) {
        if (instance == null) {
            instance = new JDPushMsgDbUtil(context);
        }
        return instance;
    }

    /**
     * 收到过同一条消息时为 true；首次收到时记下它并返回 false
     */
    public synchronized boolean checkRepeated(JDPushMsg msg) {
        // The key is appId-msgseq: app "a1" with seq "7" gives "a1-7", and two null fields give
        // "null-null".
        String id = msg.getAppId() + "-" + msg.getMsgseq();
        // Because the method is synchronized, the lookup and insert act as one step, so two
        // threads with the same message cannot both see it as new.
        if (db.find(PushDb.PUSH_MSG, id, JDPushMsg.class) != null) {
            return true;
        }
        db.put(PushDb.PUSH_MSG, id, msg);
        return false;
    }
}
