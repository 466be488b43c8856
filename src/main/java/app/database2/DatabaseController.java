/*
 * Wraps a SQLite open helper that builds its schema from statements registered per table, opens
 * the writable database lazily, and hands out one cached gateway per gateway class bound to that
 * database. Callers either ask for a gateway directly or enqueue a callback. Enqueued callbacks
 * and the vacuum that follows each fresh open share a single worker thread, so they run one at a
 * time in submission order. Schema statements must be added with addQuery before the first open,
 * because the helper calls onCreate to run them while it opens a new database file.
 */
package app.database2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import app.db.AbstractGateway;
import app.log.D360Logger;

/**
 * All work handed to the single-thread executor runs one task at a time, in submission order:
 * vacuum and queued gateway tasks.
 */
public class DatabaseController extends SQLiteOpenHelper {

    /**
     * Kept across calls; getDatabase reopens it when it is null or has been closed.
     */
    private SQLiteDatabase database;
    /**
     * Keyed by table name, so a second addQuery for the same table replaces the earlier statement.
     */
    private final HashMap<String, String> queries = new HashMap<>();
    /**
     * One gateway per class; an entry is added only after the gateway has been given an open
     * database.
     */
    private final HashMap<Class<? extends AbstractGateway>, AbstractGateway> gatewayCache = new HashMap<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private UpgradeListener upgradeListener;

    public DatabaseController(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int version, UpgradeListener upgradeListener) {
        super(context, databaseName, factory, version);
        this.upgradeListener = upgradeListener;
    }

    /**
     * Returns the writable database, opening it and scheduling a vacuum when it is not open yet
     * @return the database, or <code>NULL</code> if it could not be opened
     */
    private SQLiteDatabase getDatabase() {
        if (database == null || !database.isOpen()) {
            try {
                database = getWritableDatabase();
                // The vacuum is only queued here, not run. When this open happens inside an
                // enqueued task, the vacuum runs after that task finishes.
                vacuumDatabase(database);
            } catch (SQLiteException e) {
                D360Logger.error("[SQLiteDatabaseController#getDatabase()] There is an error while retrieving the SQLite database. Message: " + e.getMessage());
                e.printStackTrace();
            }
        }
        // Null if no open has succeeded yet, and a later call tries again. If a reopen fails after
        // an earlier success, the old closed instance is returned.
        return database;
    }

    private void vacuumDatabase(final SQLiteDatabase database) {
        try {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // The database may have been closed between scheduling and running, so the
                    // vacuum is skipped in that case.
                    if (!database.isOpen()) {
                        return;
                    }
                    D360Logger.debug("[SQLiteDatabaseController#vacuumDatabase()] Vacuum executed");
                    database.execSQL("VACUUM");
                }
            });
        } catch (RejectedExecutionException e) {
            // A refused vacuum is only logged; the database that was just opened is still returned
            // to the caller.
            D360Logger.warn("[SQLiteDatabaseController#vacuumDatabase()] Rejected execution. Message: " + e.getMessage());
        }
    }

    /**
     * Method responsible to enqueue a task wrapped in a callback into a queue.
     */
    public <T extends AbstractGateway> void enqueueTask(final Class<T> gateway, final TaskCallback<T> callback){
        try {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // Runs on the worker thread, so for queued tasks the database open and gateway
                    // creation happen off the caller's thread.
                    T instance = getGatewayForClass(gateway);
                    if (instance != null) {
                        callback.onSuccess(instance);
                    } else {
                        callback.onFailure();
                    }
                }
            });
        } catch (RejectedExecutionException e) {
            D360Logger.warn("[SQLiteDatabaseController#enqueueTask()] Can't start background thread for accessing database. Message: " + e.getMessage());
            // When the executor refuses the task, the failure is reported at once on the caller's
            // own thread.
            if (callback != null) {
                callback.onFailure();
            }
        } catch (NullPointerException e) {
            D360Logger.warn("[SQLiteDatabaseController#enqueueTask()] The task to execute is NULL. Message: " + e.getMessage());
            if (callback != null) {
                callback.onFailure();
            }
        }
    }

    /**
     * Method responsible to return a gateway object based on the type of table to access
     * @return an AbstractGateway object if was successful, <code>NULL</code> otherwise.
     */
    public <T extends AbstractGateway> T getGatewayForClass(Class<T> gateway) {
        T hookInstance = null;
        // Example: the first call for a class creates an instance and caches it; later calls
        // return that same object without touching the database.
        if (!gatewayCache.containsKey(gateway)) {
            try {
                T newInstance = gateway.newInstance();
                SQLiteDatabase openDatabase = getDatabase();
                // If the database could not be opened, the new instance is dropped and nothing is
                // cached, so this call returns null and the next call tries again.
                if (openDatabase != null) {
                    newInstance.setDatabase(openDatabase);
                    hookInstance = newInstance;
                    gatewayCache.put(gateway, hookInstance);
                }
            } catch (InstantiationException e) {
                D360Logger.error("[SQLiteDatabaseController#getGatewayForClass()] Can't instantiate the gateway class. Message: " + e.getMessage());
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                D360Logger.error("[SQLiteDatabaseController#getGatewayForClass()] Illegal attempt to instantiate the gateway class. Message: " + e.getMessage());
                e.printStackTrace();
            }
        } else {
            hookInstance = gateway.cast(gatewayCache.get(gateway));
        }
        return hookInstance;
    }


    public void addQuery(String table, String query) {
        queries.put(table, query);
    }

    /**
     * Executes all the statements at once
     */
    public void executeQueries(SQLiteDatabase database) {
        // HashMap iteration does not follow insertion order, so no statement may depend on another
        // one running first.
        for (String query : queries.values()) {
            database.execSQL(query);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // The helper calls this only when the database file is new, during the first
        // getWritableDatabase.
        executeQueries(database);
    }

    @Override
    public void onUpgrade(final SQLiteDatabase database, final int oldversion, final int newVersion) {
        // The listener runs synchronously, inside the helper's upgrade transaction.
        if (upgradeListener != null) {
            upgradeListener.onUpgrade(DatabaseController.this, database, oldversion, newVersion);
        }
    }

    /**
     * onSuccess receives the gateway when getGatewayForClass returns one. onFailure covers a null
     * gateway and a task the executor refused.
     */
    public interface TaskCallback<T extends AbstractGateway> {
        public void onSuccess(T gateway);
        public void onFailure();
    }

}
