package app.policy;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.concurrent.TimeUnit;

/**
 * Room implementation for app_change. A package version seen again counts up its row; rows not
 * seen for 24 hours are deleted.
 */
public final class AppChangeStoreImpl extends AppChangeStore {
    private final RoomDatabase db;

    public AppChangeStoreImpl(RoomDatabase db) {
        this.db = db;
    }

    @Override
    public void recordAppChange(String packageName, String version) {
        db.assertNotSuspendingTransaction();
        SupportSQLiteDatabase database = db.getOpenHelper().getWritableDatabase();
        long now = System.currentTimeMillis();
        db.beginTransaction();
        try {
            android.database.Cursor cursor = database.query(
                    "SELECT `Id` FROM app_change WHERE package_name IS ? AND version IS ?",
                    new Object[]{packageName, version});
            Long id = null;
            try {
                if (cursor.moveToFirst()) {
                    id = cursor.getLong(0);
                }
            } finally {
                cursor.close();
            }
            if (id == null) {
                database.execSQL("INSERT INTO app_change (package_name, version, count, timestamp) VALUES (?, ?, 1, ?)",
                        new Object[]{packageName, version, now});
            } else {
                database.execSQL("UPDATE app_change SET count = count + 1, timestamp = ? WHERE `Id` = ?",
                        new Object[]{now, id});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void deleteOldRecords() {
        db.assertNotSuspendingTransaction();
        long limit = System.currentTimeMillis() - TimeUnit.HOURS.toMillis(24);
        db.getOpenHelper().getWritableDatabase().execSQL("DELETE FROM app_change WHERE timestamp < ?", new Object[]{limit});
    }
}
