/*
 * Moves the count of previously scanned app ids out of a database table into device preferences.
 * The DAO is fetched once, at construction.
 */
package com.gallarix.core.common.utils;

import app.database.DatabaseManager;
import app.policy.ScannedAppsDao;
import app.logging2.SbmLogger;
import com.gallarix.core.common.prefs.DevicePreferences;

public class ScannedAppsUtils {

    private final ScannedAppsDao scannedAppsModelDao;
    private final DevicePreferences persistence;

    public ScannedAppsUtils(DatabaseManager databaseHandler, DevicePreferences persistence) {
        this.scannedAppsModelDao = databaseHandler.getScannedAppDao();
        this.persistence = persistence;
    }

    public void migrate() {
        int count = scannedAppsModelDao.count();
        // Only a non-empty table is counted over and cleared, so a repeat call finds zero rows and
        // keeps the stored count.
        if (count > 0) {
            SbmLogger.logInfo("We will migrate the count of previous scanned app ids with: " + count);
            persistence.setEverScannedAppIdsCount(count);
            scannedAppsModelDao.clear();
        }
    }
}
