/*
 * SQLite helper that stores each record as Gson JSON in a two-column table keyed by a text id. One
 * application-wide instance is shared by the three DbUtil singletons. put, find and all are
 * synchronized on that instance, so reads and writes from different threads run one at a time.
 */
package com.weltetia.jdpush.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送 SDK 的本地库：每张表一行一条记录，以 id 为键，内容存为 JSON
 */
class PushDb extends SQLiteOpenHelper {
    static final String APP_INFO = "app_info";
    static final String PUSH_MSG = "push_msg";
    static final String NECESSARY_MESSAGE = "necessary_message";

    private static PushDb instance;
    private final Gson gson = new Gson();

    private PushDb(Context context) {
        // The database is version 1 with an empty onUpgrade, so raising the version leaves the
        // existing tables as they are.
        super(context, "jdpush.db", null, 1);
    }

    static synchronized PushDb get(Context context) {
        if (instance == null) {
            // Only the application Context is kept, so the long-lived singleton holds no Activity.
            instance = new PushDb(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String table : new String[]{APP_INFO, PUSH_MSG, NECESSARY_MESSAGE}) {
            // Making id TEXT PRIMARY KEY is what lets put's CONFLICT_REPLACE overwrite a record
            // with the same id.
            db.execSQL("CREATE TABLE " + table + " (id TEXT PRIMARY KEY, body TEXT)");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    synchronized void put(String table, String id, Object item) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("body", gson.toJson(item));
        // CONFLICT_REPLACE removes the old row with this id and inserts the new one.
        getWritableDatabase().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    synchronized <T> T find(String table, String id, Class<T> type) {
        if (id == null) {
            return null;
        }
        // try-with-resources closes the cursor even if Gson throws on a bad body.
        try (Cursor cursor = getReadableDatabase().query(table, new String[]{"body"}, "id = ?",
                new String[]{id}, null, null, null)) {
            // Only the first row is read; the primary key allows at most one match.
            return cursor.moveToFirst() ? gson.fromJson(cursor.getString(0), type) : null;
        }
    }

    synchronized <T> List<T> all(String table, Class<T> type) {
        List<T> items = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(table, new String[]{"body"}, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                items.add(gson.fromJson(cursor.getString(0), type));
            }
        }
        return items;
    }
}
