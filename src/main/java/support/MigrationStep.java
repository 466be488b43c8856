package support;

import com.gallarix.core.common.prefs.DevicePreferences;

import app.logging2.SbmLogger;

public class MigrationStep {

    private final DevicePreferences prefs;

    public MigrationStep(DevicePreferences prefs) {
        this.prefs = prefs;
    }

    private int readMigrationStep() {
        return prefs.getInt(DevicePreferences.IntSettingKey.MIGRATION_STEP);
    }

    private boolean hasMigrationStep() {
        return prefs.hasValue(DevicePreferences.IntSettingKey.MIGRATION_STEP);
    }

    private void saveMigrationStep() {
        prefs.setInt(DevicePreferences.IntSettingKey.MIGRATION_STEP, 1);
    }

    /**
     * Writes 1 only when nothing is stored, so an older saved step is left for runMigrations to
     * see.
     */
    public void ensureInitialMigrationStep() {
        if (!hasMigrationStep()) {
            SbmLogger.logInfo("Persisting initial migration step 1 for the first time");
            saveMigrationStep();
        }
    }

    public void runMigrations(MigrationCallback migrationCallback) {
        int migrationStep = readMigrationStep();
        if (migrationStep == 1) {
            SbmLogger.logInfo("No migration needed for this update");
        } else {
            SbmLogger.logInfo("Running migration " + migrationStep + "->1");
            // The step is saved only after the callback returns. If the callback throws, the old
            // step remains and the migration runs again next time.
            migrationCallback.onMigrate(migrationStep);
            saveMigrationStep();
        }
    }

    public interface MigrationCallback {
        void onMigrate(int migrationStep);
    }
}
