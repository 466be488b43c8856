/*
 * Keeps an event log in the "events_info" database, in a table named events that records a
 * timestamp, a numeric type, an info string and a hash. Each public log method inserts one row
 * with a fixed type code. The privacy, setting, feature and first-run methods first pass through
 * consumePrefFlag, which tracks the last logged state in SharedPreferences. processEventsAsync
 * fetches threat records from AlertedAppsManager, hands them to AppEventDB.recordNewApps, and logs
 * each returned event as type 2, moving to a background thread when called on the main thread.
 * getAllEvents reads the log back as ThreatEvent objects, and deleteObsoleteEvents trims rows
 * older than 30 days.
 */
package app.store;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velrino.zonealarm.mobilesecurity.Events.db.AppEventDB;
import com.velrino.zonealarm.mobilesecurity.Events.db.AppEvent;

import app.logging.FileLogger;
import app.stats.PackageInspector;
import app.stats.ThreatRecord;
import alerts.AlertedAppsManager;
import alerts.AppHelper;
import alerts.PermissionHelper;
import events.ThreatEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EventDbHelper extends SQLiteOpenHelper {

    private final AppEventDB eventDb;
    private final AlertedAppsManager eventRepository;
    private final PackageInspector appStore;
    private final Context context;

    EventDbHelper(Context context, PackageInspector appStore, AlertedAppsManager eventRepository, AppEventDB eventDb) {
        // The database file is named by EVENT_TABLE_NAME, while the table inside it is called
        // events.
        super(context, EVENT_TABLE_NAME, null, EVENT_DATABASE_VERSION);
        this.context = context;
        this.appStore = appStore;
        this.eventRepository = eventRepository;
        this.eventDb = eventDb;
    }

    //Events Data Base Name
    private static final String EVENT_TABLE_NAME = "events_info";
    //Events Data Base Version
    private static final int EVENT_DATABASE_VERSION = 1;

    private void logEvent(String info) {
        // Type 2 rows store the same string as both info and hash.
        insertEvent(2, info, info);
    }

    private void insertEvent(int eventType, String eventInfo, String eventHash) {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("event_timestamp", System.currentTimeMillis());
        values.put("event_type", eventType);
        values.put("event_info", eventInfo);
        // A null hash is stored as an empty string, so event_hash is never NULL for rows written
        // here.
        values.put("event_hash", (eventHash == null) ? "" : eventHash);
        db.insert("events", null, values);
    }

    public void logInstall(String packageName) {
        insertEvent(4, packageName, null);
    }

    private void createTable(SQLiteDatabase db) {
        // id is assigned by SQLite. event_timestamp holds milliseconds from
        // System.currentTimeMillis, which deleteObsoleteEvents compares against.
        String CREATE_APPS_TABLE = "CREATE TABLE events(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "event_timestamp INTEGER," + "event_type INTEGER," + "event_info TEXT," +
                "event_hash TEXT" + ")";

        db.execSQL(CREATE_APPS_TABLE);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS events");
        onCreate(db);
    }

    public void logPrivacyChange(boolean state, boolean changed) {
        if (consumePrefFlag(changed, state, ThreatEvent.EventTypeNames.eventTypeName(7))) {
            insertEvent(7, String.valueOf(state), null);
        }
    }

    public void logFirstRun() {
        // With showNotification false, consumePrefFlag returns true, so this entry is written
        // whenever the storage permission is not granted. The preference is still updated as a
        // side effect.
        if (!PermissionHelper.isStoragePermissionGranted(context) && consumePrefFlag(false, true, ThreatEvent.EventTypeNames.eventTypeName(11))) {
            insertEvent(11, String.valueOf(true), null);
        }
    }

    public void logSettingChange(boolean state, boolean changed) {

        if (consumePrefFlag(changed, state, ThreatEvent.EventTypeNames.eventTypeName(9))) {
            insertEvent(9, String.valueOf(state), null);
        }

    }

    public void logVisit(String url) {
        insertEvent(1, url, null);
    }

    public void logHarmfulSite(String url) {
        FileLogger.info("Add harmful site blocked...");
        insertEvent(6, url, null);
    }

    public void logNetworkThreat(int id, String type, String hash) {
        FileLogger.info("Add network threat...");
        FileLogger.warn("hash: " + hash);
        StringBuilder eventString = new StringBuilder();

        // For example, type "dns" with id 3 gives the info string "dns,3". The hash goes into
        // event_hash.
        eventString.append(type).append(",").append(String.valueOf(id));
        insertEvent(5, eventString.toString(), hash);
    }

    public void logFeatureChange(boolean status, boolean showNotification) {
        if (consumePrefFlag(showNotification, status, ThreatEvent.EventTypeNames.eventTypeName(10))) {
            insertEvent(10, String.valueOf(status), null);
        }
    }

    public void logOtherEvent(boolean b) {
        insertEvent(8, String.valueOf(b), null);
    }

    public ArrayList<ThreatEvent> getAllEvents() {

        ArrayList<ThreatEvent> eventModelList = new ArrayList<>();

        String selectQuery = "SELECT * FROM events";
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {

            if (cursor.moveToFirst()) {
                do {
                    // Reads columns by position: 1 is the timestamp, 2 the type and 3 the info.
                    // The id and event_hash are not read.
                    long timestamp = cursor.getLong(1);
                    int eventType = cursor.getInt(2);
                    String eventInfo = cursor.getString(3);
                    ThreatEvent eventModel = new ThreatEvent(timestamp, eventInfo, eventType, context, appStore);
                    eventModelList.add(eventModel);
                } while (cursor.moveToNext());

            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
        return eventModelList;
    }

    public void logClear() {
        insertEvent(13, "", null);
    }

    public void logScan(String scanType) {
        insertEvent(0, scanType, null);
    }

    /**
     * Checks whether status differs from the stored value for prefName, treating a missing key as
     * equal. If it differs, status is stored. The method returns true if showNotification is false
     * or a change was seen. For example, with stored true, status false and showNotification true,
     * it stores false and returns true. A repeat call with false then returns false.
     */
    private boolean consumePrefFlag(boolean showNotification, boolean status, String prefName) {
        boolean flag = readPrefFlag(prefName, status);
        if (flag) {
            // consume this flag.
            writePrefFlag(prefName, status);
        }
        return !showNotification || flag;

    }

    private boolean readPrefFlag(String name, boolean expected) {
        SharedPreferences prefs = context.getSharedPreferences("event_Shared_Preferences_name", Context.MODE_PRIVATE);
        // Using expected as the default makes an absent key compare as unchanged.
        return prefs.getBoolean(name, expected) != expected;
    
    }

    private void writePrefFlag(String name, boolean flag) {
        SharedPreferences prefs = context.getSharedPreferences("event_Shared_Preferences_name", Context.MODE_PRIVATE);
        // commit() writes synchronously, so the next readPrefFlag sees the new value.
        prefs.edit().putBoolean(name, flag).commit();

    }

    private void processEventsOfType(int typeName) {
        List<ThreatRecord> events = eventRepository.getThreatModels(typeName);

        // Only the events that recordNewApps returns are logged, each under its name.
        eventDb.recordNewApps(events).stream().forEach(event -> logRecord(event));
    }

    /**
     * On the main thread, a new single-thread executor runs the work. shutdown() lets the
     * submitted task finish and then ends the thread. Off the main thread, the work runs directly
     * on the caller's thread.
     */
    public void processEventsAsync(int typeName) {
        // Switch to background thread.
        if (AppHelper.isMainThread()) {
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.submit(() -> processEventsAsyncByType(typeName));
            executor.shutdown();
        } else {
            processEventsOfType(typeName);
        }
    }

    private void processEventsAsyncByType(int typeName) {
        processEventsOfType(typeName);
    }

    private void logRecord(AppEvent event) {
        logEvent(event.getName());
    }

    /**
     * Deletes rows whose event_timestamp is more than 30 days before now and logs how many were
     * deleted. It always returns null.
     */
    public Void deleteObsoleteEvents() {
        //Last 1 months (30 days) and deleting all events before
        long timeMillis = System.currentTimeMillis();
        // 30 days is 2,592,000,000 ms, which is more than Integer.MAX_VALUE. The 30L keeps the
        // multiplication in long arithmetic so it does not overflow.
        long difference = 30L * 24 * 60 * 60 * 1000;//30 days in long
        timeMillis = timeMillis - difference;
        int ret = getReadableDatabase().delete("events", "event_timestamp < " + timeMillis, null);
        FileLogger.info(ret + " Events where deleted, as its were obsolete");
        return null;
    }

    @Override
    protected void finalize() throws Throwable {
        close();
        super.finalize();
    
    }
}
