package app.database2;

import android.database.sqlite.SQLiteDatabase;

/**
 * Called on DatabaseController's worker thread after onUpgrade has already returned.
 */
public interface UpgradeListener {
    void onUpgrade2(DatabaseController controller, SQLiteDatabase database, int oldversion, int newVersion);
}
