package com.velrino.zonealarm.mobilesecurity.Events.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Rows of the `app_events` table.
 */
public class AppEventDao {
    private final RoomDatabase db;

    AppEventDao(RoomDatabase db) {
        this.db = db;
    }

    public boolean contains(String appId) {
        try (Cursor cursor = db.query("SELECT 1 FROM `app_events` WHERE `app_id` = ?", new Object[]{appId})) {
            return cursor.moveToFirst();
        }
    }

    public void insert(AppEvent event) {
        ContentValues values = new ContentValues();
        values.put("app_id", event.getAppId());
        values.put("name", event.getName());
        values.put("timestamp", event.getTimestamp());
        SupportSQLiteDatabase w = db.getOpenHelper().getWritableDatabase();
        w.insert("app_events", SQLiteDatabase.CONFLICT_REPLACE, values);
    }

    public void delete(String appId) {
        db.getOpenHelper().getWritableDatabase().delete("app_events", "`app_id` = ?", new Object[]{appId});
    }
}
