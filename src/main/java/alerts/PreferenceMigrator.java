/*
 * migrate reads the stored migration version, runs migrateToVersion1 when needed and then records
 * LAST_VERSION. A migration removes a fixed list of preference keys through one editor and deletes
 * two databases, logging a warning for each delete that returns false.
 */
package alerts;

import android.content.Context;
import android.content.SharedPreferences;

import app.logging.FileLogger;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * This class handles migration for existing clients if needed, according to logic flow:
 * if no migration version preference & isFreshInstallation -> preferences in Installation are the latest.
 * if migration version is lower than latest - need to migrate
 *  if migration version is not the latest - set it to the last version
 */
public final class PreferenceMigrator {
    private final Context context;
    private final AppHelper utils;
    private final SharedPreferences preferences;

    static {
        // Creates a Companion and discards it.
        new Companion(null);
    }

    private final int getMigrationVersion() {
        // Defaults to 0 when no version has been stored.
        return preferences.getInt(MIGRATION_VERSION_KEY, 0);
    }

    private final void migrateToVersion1() {
        removePreferences("InstallTimeKey",
                "RegularNotificationId",
                "taggingAbilityStatus",
                "LatestFCMToken",
                "ShouldSendFCMToServer",
                "TrialDurationKey",
                "FaFlagState",
                "IsFirstRun",
                "AdditionalClientConsentPageShown",
                "GhostPushSet",
                "SINGTEL_BSSIDS_SP_FIELD",
                "LastTimeWDUsSentKey"
        );
        deleteDatabase("wifiInfo");
        deleteDatabase("rank.db");

        FileLogger.info("migrateTo_1: finished");
    }

    private final int setMigrationVersion1() {
        // Writes LAST_VERSION rather than a literal 1, using apply so the write is asynchronous.
        // Returning the value lets migrate update its local copy.
        preferences.edit().putInt(MIGRATION_VERSION_KEY, LAST_VERSION).apply();
        return LAST_VERSION;
    }

    public final void migrate() {
        int mv = getMigrationVersion();
        // Boolean.TRUE.equals treats a null from isFreshInstallation as false. A fresh install
        // with no stored version jumps straight to the latest version and skips the cleanup.
        if (mv == 0 && Boolean.TRUE.equals(utils.isFreshInstallation())) {
            mv = setMigrationVersion1();
        }
        // A stored 0 on an existing install migrates and then saves 1, and a stored 1 does
        // nothing. A stored 2 skips the migration but is reset to 1 by the next check.
        if (mv < LAST_VERSION) {
            migrateToVersion1();
        }
        if (mv != LAST_VERSION) {
            setMigrationVersion1();
        }
    }

    private final void deleteDatabase(String dbName) {
        if (!context.deleteDatabase(dbName)) {
            FileLogger.warn("Failed to delete db: " + dbName);
        }
    }

    private final void removePreferences(String... keys) {
        SharedPreferences.Editor editor = preferences.edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
    }

    public PreferenceMigrator(Context context, AppHelper utils, SharedPreferences preferences) {
        this.context = context;
        this.utils = utils;
        this.preferences = preferences;
    }

    private static final String MIGRATION_VERSION_KEY = "migration.version";
    private static final int LAST_VERSION = 1;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
