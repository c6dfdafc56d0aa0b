/*
 * Singleton over PushDb's necessary_message table that lists, looks up and saves NecessaryMessage
 * rows by their id.
 */
package com.weltetia.jdpush.db;

import android.content.Context;

import com.weltetia.jdpush.entity.db.NecessaryMessage;

import java.util.List;

/**
 * 需要回执的消息，以 NecessaryMessage 的 id 为键
 */
public class NecessaryMessageDbUtil {
    private static NecessaryMessageDbUtil instance;
    private final PushDb db;

    private NecessaryMessageDbUtil(Context context) {
        db = PushDb.get(context);
    }

    public static synchronized NecessaryMessageDbUtil getInstance(Context context) {
        if (instance == null) {
            instance = new NecessaryMessageDbUtil(context);
        }
        return instance;
    }

    public List<NecessaryMessage> findAllNecessaryPage() {
        // Returns every stored row in whatever order SQLite yields, and an empty list when there
        // are none.
        return db.all(PushDb.NECESSARY_MESSAGE, NecessaryMessage.class);
    }

    public NecessaryMessage findPageByID(String id) {
        // A null id returns null without querying.
        return db.find(PushDb.NECESSARY_MESSAGE, id, NecessaryMessage.class);
    }

    public void updateItem(NecessaryMessage message) {
        // Replaces any row with the same id, so changing status or time rewrites the whole record.
        db.put(PushDb.NECESSARY_MESSAGE, message.getId(), message);
    }
}
