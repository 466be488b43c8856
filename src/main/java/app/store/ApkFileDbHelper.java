/*
 * Opens the "appsInfo" SQLite database at version 11, which contains apks_table and md5_table.
 * Read and delete calls take a type argument. Only type 2 is passed to the ApkDao; any other type
 * logs an error and returns an empty list, null or 0. save and getByScanTypes always delegate to
 * the DAO. A version change drops both tables and recreates them, so every stored row is lost.
 */
package app.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.logging.FileLogger;
import app.stats.ThreatRecord;

import java.util.ArrayList;
import java.util.List;

public class ApkFileDbHelper extends SQLiteOpenHelper {
    private ApkDao dao;

    ApkFileDbHelper(Context context) {
        super(context,"appsInfo", null, DATABASE_VERSION);
        // The DAO gets this helper, so it reads and writes the same database that onCreate and
        // onUpgrade manage.
        initDao(this);
    }

    private void initDao(ApkFileDbHelper instance) {
        dao = new ApkDao(instance);
    }

    public List<ThreatRecord> getAllByType(boolean suspicious, int type) {
        if (type == 2) {
            return dao.getByAnalysis(suspicious);
        } else {
            FileLogger.error("No valid app type - get all records with analysis of one type");
            return new ArrayList<>();
        }
    }

    public ThreatRecord getByPath(String path, int type)
    {
        if (type == 2) {
            return dao.findByPath(path);
        } else {
            FileLogger.error("No valid app type - get record");
            return null;
        }
    }

    public void save(ThreatRecord model) {
        dao.save(model);
    }

    @Override
    protected void finalize() throws Throwable {
        dao = null;
        close();
        super.finalize();
    }

    public int deleteByPath(String path, int type) {
        if (type == 2) {
            return dao.deleteByPath(path);
        } else {
            FileLogger.error("No valid app type - delete by package name");
            return 0;
        }
    }

    /**
     * Varargs lets callers pass any number of scan types, including none. The DAO turns them into
     * an IN list.
     */
    public List<ThreatRecord> getByScanTypes(int... args) {
        return dao.getByScanTypes(args);
    }

    //App Data Base Version
    private static final int DATABASE_VERSION = 11;

    @Override
    public void onCreate(SQLiteDatabase db) {
        FileLogger.debug("ApkFileDBHandler - OnCreate");
        // md5 is the primary key. analysis is an integer. scan_type and timestamp are text, and
        // ApkRowUtils.fromCursor parses them back into numbers.
        String CREATE_APKS_TABLE = "CREATE TABLE apks_table(" + "md5 TEXT PRIMARY KEY," + "path TEXT," + "analysis INTEGER," + "threat_factors TEXT," + "scan_type TEXT," + "timestamp TEXT)";
        db.execSQL(CREATE_APKS_TABLE);

        String CREATE_APPS_TABLE = "CREATE TABLE md5_table(" + "app_hash TEXT PRIMARY KEY," + "md5 TEXT," + "timestamp TEXT,"
                + "file_type INTEGER NOT NULL)";
        db.execSQL(CREATE_APPS_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older tables if existed
        db.execSQL("DROP TABLE IF EXISTS apks_table");

        db.execSQL("DROP TABLE IF EXISTS md5_table");

        // create fresh tables
        this.onCreate(db);
    }
}
