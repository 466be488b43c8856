/*
 * Owns the app's Room database: the constructor opens it with the full chain of schema migrations,
 * and the getters hand out its DAOs and stores. The constructor also stores itself in a static
 * field, which is how migration steps, having no reference to a manager, reach it when a step
 * fails. On such a failure handleMigrationCrash reports the error through the injected tracker,
 * deletes the database file and its WAL and shared-memory companions, and ends the process, so the
 * next start creates a fresh database instead of migrating again.
 */
package app.database;

import android.content.Context;

import androidx.room.Room;

import com.gallarix.core.common.utils.ITrackerUtils;
import com.gallarix.core.db.AppDatabase;

import java.io.File;

import app.logging2.SbmLogger;
import javax.inject.Provider;

import app.policy.AppChangeStore;
import app.policy.ArpRecordDao;
import app.policy.AppThreatFactorsDao;
import app.policy.BasicThreatDao;
import app.policy.DevicePropertyDao;
import app.policy.MalwareDao;
import app.policy.MitigationRepository;
import app.policy.PolicyActionParamSync;
import app.policy.PolicyApplicationSync;
import app.policy.PolicyGroupSync;
import app.policy.RetryStore;
import app.policy.ScannedAppsDao;
import app.policy.ScannedFilesDao;

/**
 * This is a class for handling access to the client database
 */
public class DatabaseManager {
    /**
     * Kept as a Provider so the tracker is only resolved when an error is actually reported, not
     * when the manager is built.
     */
    private Provider<ITrackerUtils> trackerUtilsProvider;
    private final AppDatabase database;
    /**
     * Set by each constructor call, so it holds the most recently built manager;
     * handleMigrationCrash reaches the reporter and file deletion through it.
     */
    private static DatabaseManager instance;

    public DatabaseManager(Context context, Provider<ITrackerUtils> trackerUtilsProvider) {
        // Assigned before the database is built so a failing migration can find this manager; Room
        // opens the file lazily on the first query, so migrations run after this constructor has
        // returned.
        instance = this;

        this.trackerUtilsProvider = trackerUtilsProvider;
        // The application context keeps the database from holding on to a shorter-lived context.
        // The steps cover every version from 1 to 31 without gaps, and Room chains them from the
        // stored version upward one step at a time. allowMainThreadQueries turns off Room's check
        // that rejects queries on the main thread.
        database = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "Lacoon.db")
                // Migration list
                .addMigrations(
                        DatabaseMigrations.MIGRATION_1_2,
                        DatabaseMigrations.MIGRATION_2_3,
                        DatabaseMigrations.MIGRATION_3_4,
                        DatabaseMigrations.MIGRATION_4_5,
                        DatabaseMigrations.MIGRATION_5_6,
                        DatabaseMigrations.MIGRATION_6_7,
                        DatabaseMigrations.MIGRATION_7_8,
                        DatabaseMigrations.MIGRATION_8_9,
                        DatabaseMigrations.MIGRATION_9_10,
                        DatabaseMigrations.MIGRATION_10_11,
                        DatabaseMigrations.MIGRATION_11_12,
                        DatabaseMigrations.MIGRATION_12_13,
                        DatabaseMigrations.MIGRATION_13_14,
                        DatabaseMigrations.MIGRATION_14_15,
                        DatabaseMigrations.MIGRATION_15_16,
                        DatabaseMigrations.MIGRATION_16_17,
                        DatabaseMigrations.MIGRATION_17_18,
                        DatabaseMigrations.MIGRATION_18_19,
                        DatabaseMigrations.MIGRATION_19_20,
                        DatabaseMigrations.MIGRATION_20_21,
                        DatabaseMigrations.MIGRATION_21_22,
                        DatabaseMigrations.MIGRATION_22_23,
                        DatabaseMigrations.MIGRATION_23_24,
                        DatabaseMigrations.MIGRATION_24_25,
                        DatabaseMigrations.MIGRATION_25_26,
                        DatabaseMigrations.MIGRATION_26_27,
                        DatabaseMigrations.MIGRATION_27_28,
                        DatabaseMigrations.MIGRATION_28_29,
                        DatabaseMigrations.MIGRATION_29_30,
                        DatabaseMigrations.MIGRATION_30_31
                )
                .allowMainThreadQueries()
                .build();

    }

    /**
     * Each getter returns the DAO that Room generates for the shared database; the database is
     * opened, and pending migrations run, on the first query made through any of them.
     */
    public AppChangeStore getAppChangeStore() {
        return database.getAppChangeStore();
    }

    public AppThreatFactorsDao getAppThreatFactorsDao() {
        return database.getAppThreatFactorsDao();
    }

    public ArpRecordDao getArpRecordDao() {
        return database.getArpRecordDao();
    }

    public BasicThreatDao getBasicThreatDao() {
        return database.getBasicThreatDao();
    }

    public DevicePropertyDao getDevicePropertyDao() {
        return database.getDevicePropertyDao();
    }

    public MalwareDao getMalwareDao() {
        return database.getMalwareDao();
    }

    public PolicyActionParamSync getPolicyActionParamSync() {
        return database.getPolicyActionParamSync();
    }

    public PolicyApplicationSync getPolicyApplicationSync() {
        return database.getPolicyApplicationSync();
    }

    public PolicyGroupSync getPolicyGroupSync() {
        return database.getPolicyGroupSync();
    }

    public MitigationRepository getMitigationRepository() {
        return database.getMitigationRepository();
    }

    public RetryStore getRetryStore() {
        return database.getRetryStore();
    }

    public ScannedAppsDao getScannedAppDao() {
        return database.getScannedAppsDao();
    }

    public ScannedFilesDao getScannedFilesDao() {
        return database.getScannedFilesDao();
    }

    // Delete db file, writing ahead log file(-wal) and shared mem file (-shm)
    private void deleteDatabaseFiles(String path) {
        // Everything sits in one try so no failure escapes to handleMigrationCrash, which must
        // still reach System.exit after this returns.
        try {
            SbmLogger.logInfo("DB path " + path);
            final boolean dbDeleted = new File(path).delete();
            SbmLogger.logInfo("IS DB DELETED: " + dbDeleted);

            // The -shm and -wal companions are left by write-ahead logging; they are removed only
            // if present and their delete results are ignored.
            File fileShm = new File(path + "-shm");
            if (fileShm.exists()) {
                fileShm.delete();
            }
            File fileWal = new File(path + "-wal");
            if (fileWal.exists()) {
                fileWal.delete();
            }
        } catch (Exception ex) {
            SbmLogger.logErrorWithException("Error deleting db", ex);
        }
    }

    /**
     * Called from MigrationStep.migrate when a step throws SQLiteException, with the path of the
     * database being migrated. The class lock keeps two failing migrations from deleting files at
     * the same time. The order matters: the error is reported first, the files are removed next,
     * and the process exits last, so nothing keeps using the half-migrated database; on the next
     * start the file is gone and Room creates it from scratch at the current schema.
     */
    static void handleMigrationCrash(String path, Throwable throwable) {
        try {
            synchronized (DatabaseManager.class) {
                SbmLogger.logVerbose("handleMigrationCrash:", path);
                instance.reportException(throwable);
                instance.deleteDatabaseFiles(path);
                // Ends the process with status 0; no code after this line runs.
                System.exit(0);
            }
        } catch (Exception ex) {
            // Reached, for example, when no manager has been built yet and instance is null; exit
            // is then skipped and the calling migration continues.
            SbmLogger.logErrorWithException("Error handling db exception", ex);
        }
    }

    private void reportException(Throwable throwable) {
        try {
            // The tracker is created or looked up only now; a failure here is logged so that file
            // deletion still follows.
            trackerUtilsProvider.get().logException(throwable);
        } catch (Exception ex) {
            SbmLogger.logErrorWithException("Can't logException", ex);
        }
    }
}
