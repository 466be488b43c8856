/*
 * Runs schema migrations one step at a time when the database version rises. A step runs when
 * oldVersion is below that step's version and below newVersion. Upgrading from 1 to 4 runs steps
 * 2, 3 and 4 in order, while 3 to 4 runs only step 4. Steps 2 and 4 hand off to the controller's
 * executeQueries, and step 3 adds the executeAt column to the actions table.
 */
package app.inbox2;

import android.database.sqlite.SQLiteDatabase;

import java.util.Locale;

import app.database2.DatabaseController;
import app.database2.UpgradeListener;
import app.log.D360Logger;

public class DatabaseUpgradeHandler implements UpgradeListener {

    private void logMigration(int versionStep) {
        D360Logger.debug(String.format(Locale.getDefault(), "[%s#onUpgrade()] Migrating DB to version %d", "D360DatabaseUpgradeHandler", versionStep));
    }

    @Override
    public void onUpgrade(DatabaseController db, SQLiteDatabase database, int oldVersion, int newVersion) {

        D360Logger.debug(String.format(Locale.getDefault(), "[%s#onUpgrade()] Starting DB migration %d to %d",
                "D360DatabaseUpgradeHandler", oldVersion, newVersion));

        if (oldVersion < 2 && oldVersion < newVersion) {
            logMigration(2);
            db.executeQueries(database);
        }

        if (oldVersion < 3 && oldVersion < newVersion) {
            logMigration(3);
            try {
                // A failure here is logged and swallowed, so step 4 still runs. Existing rows get
                // executeAt 0, which the executeAt>0 due-actions query treats as not scheduled.
                database.execSQL("ALTER TABLE actions ADD COLUMN executeAt INTEGER DEFAULT 0");
            } catch (Exception e) {
                D360Logger.error("[D360DatabaseUpgradeHandler#onUpgrade()] There is an error while updating the SQLite database. Message: " + e.getMessage());
                e.printStackTrace();
            }
        }

        if (oldVersion < 4 && oldVersion < newVersion) {
            logMigration(4);
            db.executeQueries(database);
        }
    }
}
