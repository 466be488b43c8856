package app.database2;

import android.database.sqlite.SQLiteDatabase;

/**
 * Called from DatabaseController.onUpgrade, inside the helper's upgrade transaction.
 */
public interface UpgradeListener {
    void onUpgrade(DatabaseController controller, SQLiteDatabase database, int oldversion, int newVersion);
}
