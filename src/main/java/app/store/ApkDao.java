/*
 * Stores scanned-file records in apks_table, one row per md5, where the path column holds one or
 * more file paths joined by ",#," with every '#' inside a path doubled. save either inserts a row
 * or merges the new path into the row that already has the same md5. deleteByPath takes one path
 * out of a row's list and deletes the row once nothing is left. The query methods expand each
 * matching row into one ThreatRecord per listed path that still exists on disk, using ApkRowUtils.
 * Every call opens its database handle from the single SQLiteOpenHelper given to the constructor.
 */
package app.store;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.logging.FileLogger;
import app.stats.ThreatRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

class ApkDao {

    /**
     * Supplies the database handles. getPath() on a ThreatRecord holds the value stored in the md5
     * column, and getPackageName() holds the value stored in the path column.
     */
    private SQLiteOpenHelper dbHelper;

    ApkDao(SQLiteOpenHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    /**
     * Looks up the row by the record's md5. With no row, it inserts one. Otherwise the record's
     * path is added to the existing path list, and analysis, timestamp, scan type and threat
     * factors are overwritten with the new values.
     */
    void save(ThreatRecord record) {
        ThreatRecord model = findByMd5(record.getPath());
        ThreatRecord toWrite = ThreatRecord.copy(record);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if(model == null) {
            // new entry
            FileLogger.verbose("Writing new apk file...");
            insertApk(toWrite, db);
        } else {
            // entry exists, using MD5 to update
            int affectedRows = updateApkPath(model.getPackageName(), toWrite, db);
            FileLogger.verbose("Updating apk file, rows changed: " + affectedRows);
        }
    }

    /**
     * Returns the number of rows deleted or updated, or 0 when no row lists the exact path. The
     * path is escaped first so that it matches the stored form.
     */
    int deleteByPath(String filePath) {
        FileLogger.info("deleteByPath - path: " + filePath);
        String path = ApkRowUtils.escapePath(filePath);

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String query= "SELECT * FROM apks_table WHERE path LIKE ?";
        // The LIKE pattern matches the escaped path anywhere in the joined list. Only the first
        // row whose list holds the exact path is handled.
        try (Cursor cursor = db.rawQuery(query, new String[]{"%" + path + "%"})) {

            while (cursor.moveToNext()) {
                ThreatRecord modelByDbFile = ApkRowUtils.fromCursor(cursor);
                // LIKE also matches when the path is only a substring of a list entry, so
                // "/a/b.apk" would match a row holding "/a/b.apk.old". This exact check on the
                // split list skips such rows.
                if (!Arrays.asList(modelByDbFile.getPackageName().split(",#,")).contains(path)) {
                    continue;
                }
                FileLogger.info("deleteByPath - modelPath: " + modelByDbFile.getPackageName());

                ThreatRecord modifiedModel = ApkRowUtils.removePath(modelByDbFile, path);

                int ret;
                // An empty list means the row held only this path, so the row is deleted. It is
                // found by its path column, which equals the escaped path.
                if(modifiedModel.getPackageName().isEmpty()) {
                    ret = db.delete("apks_table", "path = ?", new String[]{path});
                } else {
                    ContentValues values = new ContentValues();
                    values.put("path", modifiedModel.getPackageName());
                    values.put("analysis", modifiedModel.getStatus());
                    values.put("timestamp", String.valueOf(modifiedModel.getTimestamp()));
                    values.put("scan_type", String.valueOf(modifiedModel.getSource()));
                    FileLogger.info("deleteByPath New path: " + modifiedModel.getPackageName());

                    // Otherwise the row keeps its md5 and is rewritten with the remaining paths.
                    // threat_factors is not in values, so its stored value stays. For example,
                    // "/x/a.apk,#,/y/a.apk" minus "/y/a.apk" leaves "/x/a.apk".
                    ret = db.update("apks_table", values, "md5 = ?", new String[] {modifiedModel.getPath()});
                }
                return ret;
            }
            return 0;
        }
    }

    /**
     * Builds one bind placeholder per type. For {1, -3}, Arrays.toString gives "[1, -3]".
     * Stripping whitespace and brackets leaves "1,-3", which gives args "?,?" and bind values
     * ["1","-3"]. An empty array yields an empty IN list and no bind values.
     */
    List<ThreatRecord> getByScanTypes(int[] types) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<ThreatRecord> records = new ArrayList<>();
        String typeStr = Arrays.toString(types);
        typeStr = typeStr.replaceAll("\\s+","");
        typeStr = typeStr.substring(1,typeStr.length()-1);
        // The optional minus sign lets a negative number become a single placeholder instead of
        // "-?".
        String args = typeStr.replaceAll("-?\\d+","?");
        String[] whereARgs = typeStr.isEmpty() ? new String[0] : typeStr.split(",");
        String query= "SELECT * FROM apks_table WHERE scan_type IN ("+args+")";
        try (Cursor cursor = db.rawQuery(query, whereARgs)) {
            if (cursor.moveToFirst()) {
                do {
                    ThreatRecord modelByDbFile = ApkRowUtils.fromCursor(cursor);
                    List<ThreatRecord> tmp = ApkRowUtils.splitByDelimiter(modelByDbFile);
                    for(ThreatRecord r : tmp) {
                        records.add(r);
                        FileLogger.debug("The path: " + r.getPackageName());
                    }
                } while (cursor.moveToNext());
            }
        }
        return records;
    }

    /**
     * Returns rows with analysis 0 when suspicious is false, and rows with analysis 1 or 2 when it
     * is true. Each row is expanded per path, and paths whose file no longer exists are dropped.
     */
    List<ThreatRecord> getByAnalysis(boolean suspicious) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<ThreatRecord> filesList = new ArrayList<>();
        String selectQuery = "SELECT * FROM apks_table WHERE analysis = '" + Integer.toString(0) + "'";
        if(suspicious) {
            selectQuery = "SELECT * FROM apks_table WHERE analysis = '" + Integer.toString(1) + "' OR analysis = '" + Integer.toString(2) + "'";
        }
        try (Cursor cursor = db.rawQuery(selectQuery, null)) {
            if (cursor.moveToFirst()) {
                do {
                    ThreatRecord modelByDbFile = ApkRowUtils.fromCursor(cursor);
                    List<ThreatRecord> tmp = ApkRowUtils.splitByDelimiter(modelByDbFile);
                    for(ThreatRecord r : tmp) {
                        filesList.add(r);
                        FileLogger.debug("The path: " + r.getPackageName());
                    }
                } while (cursor.moveToNext());
            }
        }
        return filesList;
    }

    /**
     * Returns the entry whose unescaped path equals name exactly, or null. Every LIKE match is
     * examined, and a file missing on disk is never returned.
     */
    ThreatRecord findByPath(String name) {
        // The LIKE pattern uses the escaped form because the stored paths are escaped.
        String path = ApkRowUtils.escapePath(name);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String query= "SELECT * FROM apks_table WHERE path LIKE ?";
        try (Cursor cursor = db.rawQuery(query, new String[] {"%" + path + "%"})) {
            while (cursor.moveToNext()) {
                ThreatRecord modelByDbFile = ApkRowUtils.fromCursor(cursor);
                List<ThreatRecord> tmp = ApkRowUtils.splitByDelimiter(modelByDbFile);
                for(ThreatRecord r : tmp) {
                    // splitByDelimiter has already turned "##" back into "#", so the unescaped
                    // name is compared here.
                    if (r.getPackageName().equals(name)) {
                        FileLogger.debug("The path: " + r.getPackageName());
                        return r;
                    }
                }
            }
            return null;
        }
    }

    /**
     * Before inserting, it removes any row whose path column is exactly this single escaped path.
     * A row that lists the path among others is left alone.
     */
    private void insertApk(ThreatRecord model, SQLiteDatabase db) {
        db.delete("apks_table", "path = ?", new String[]{model.getPackageName().replace("#", "##")});

        //save the record to sqlite
        ContentValues values = new ContentValues();
        values.put("md5", model.getPath());
        // Doubling '#' keeps a path from containing the ",#," delimiter itself. For example,
        // "/d,#,x.apk" is stored as "/d,##,x.apk".
        values.put("path", model.getPackageName().replace("#", "##"));
        values.put("analysis", model.getStatus());
        values.put("timestamp", String.valueOf(model.getTimestamp()));
        values.put("scan_type", String.valueOf(model.getSource()));
        values.put("threat_factors", model.getThreatsJson());
        db.insert("apks_table", null,values);
    }

    /**
     * md5 is the primary key, so at most one row can match. Returns that row as a record, or null
     * when the cursor is empty.
     */
    private ThreatRecord findByMd5(String md5) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        try (Cursor cursor = db.query("apks_table", ApkRowUtils.columns(), "md5=?", new String[]{md5}, null, null, null, null)){
            if(cursor != null) {
                cursor.moveToFirst();
            }
            if(cursor != null && cursor.getCount()!= 0) {
                ThreatRecord model = ApkRowUtils.fromCursor(cursor);
                return model;
            }
            return null;
        }
    }

    /**
     * Merges the new escaped path into the current list through a HashSet, so a path already
     * present is not added twice. Set iteration order decides the order of the rejoined list. For
     * example, "/a.apk" plus "/b.apk" gives those two joined by ",#," in either order, while
     * "/a.apk" plus "/a.apk" gives just "/a.apk".
     */
    private int updateApkPath(String currentPath, ThreatRecord toWrite, SQLiteDatabase db) {
        String newPath = "";
        if (currentPath.contains(",#,")) {
            String [] paths = currentPath.split(",#,");
            HashSet<String> hset = new HashSet<>(Arrays.asList(paths));
            hset.add(toWrite.getPackageName().replace("#", "##"));
            int counter = 0;
            for (String entry : hset) {
                newPath += entry;
                // Appends the delimiter only between entries, so the result never ends with ",#,".
                if (++counter < hset.size()) {
                    newPath += ",#,";
                }
            }
        } else {
            String [] paths =  {currentPath, toWrite.getPackageName().replace("#", "##")};
            HashSet<String> hset = new HashSet<>(Arrays.asList(paths));
            int counter = 0;
            for(String index : hset) {
                newPath += index;
                if (++counter < hset.size()){ newPath += ",#,"; }
            }
        }
        FileLogger.info("updateApkFile, currentPath: " + currentPath + ", newPath: " + newPath);

        ContentValues values = new ContentValues();
        values.put("path", newPath);
        values.put("analysis", toWrite.getStatus());
        values.put("timestamp", String.valueOf(toWrite.getTimestamp()));
        values.put("scan_type", String.valueOf(toWrite.getSource()));
        values.put("threat_factors", toWrite.getThreatsJson());
        // The row is matched by the incoming record's md5, which save already used to find it.
        return db.update("apks_table", values, "md5 = ?", new String[]{toWrite.getPath()});
    }

    @Override
    protected void finalize() throws Throwable {
        dbHelper = null;
        super.finalize();
    }
}
