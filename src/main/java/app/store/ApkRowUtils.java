/*
 * Converts between apks_table cursor rows and ThreatRecord objects, and between the stored
 * ",#,"-joined path list and individual paths. The DAO escapes paths with escapePath before they
 * reach the database, and splitByDelimiter reverses that escaping.
 */
package app.store;

import android.database.Cursor;

import app.logging.FileLogger;
import app.stats.ThreatRecord;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class ApkRowUtils {
    /**
     * For example, "/a#b.apk" becomes "/a##b.apk".
     */
    static String escapePath(String name) {
        return name.replace("#", "##");
    }

    static String[] columns() {
        // The order matches the table definition, and fromCursor reads columns by these positions.
        return new String[]{"md5", "path", "analysis", "threat_factors", "scan_type", "timestamp"};
    }

    /**
     * Reads md5 from column 0, path from 1, threat_factors from 3, scan_type from 4 and timestamp
     * from 5. The analysis column at index 2 is not read here. A scan_type or timestamp that is
     * not numeric makes Integer.valueOf or Long.valueOf throw NumberFormatException.
     */
    static ThreatRecord fromCursor(Cursor cursor) {
        ThreatRecord media = ThreatRecord.createScanned(cursor.getString(0), cursor.getString(1), ThreatRecord.parseThreats(cursor.getString(3)),
                Integer.valueOf(cursor.getString(4)),Long.valueOf(cursor.getString(5)));
        return media;
    }

    /**
     * Works on a copy, so the record passed in is left unchanged. The path must be in stored,
     * escaped form. An exact single-path match leaves an empty path, which deleteByPath treats as
     * the signal to drop the row.
     */
    static ThreatRecord removePath(ThreatRecord model, String path) {
        ThreatRecord returned = ThreatRecord.copy(model);
        String currentPath = model.getPackageName();

        if(currentPath.equals(path)) {
            returned.setPackageName("");
        } else if(currentPath.contains(",#,")) {
            String [] tempArr = currentPath.split(",#,");
            // Going through a HashSet removes every copy of the path, collapses any other
            // duplicates, and may change the order of what remains.
            HashSet<String> hset = new HashSet<>(Arrays.asList(tempArr));
            hset.remove(path);

            String newCurrentPath = "";
            int cnt = 0;
            for(String index : hset) {
                newCurrentPath += index;
                if(++cnt < hset.size()) newCurrentPath += ",#,";
            }
            returned.setPackageName(newCurrentPath);
        } else {
            // Path not found in model, nothing removed
            FileLogger.warn("Trying to remove ('" + path + "') path from model, but model doesn't contain the path nor delimiter");
        }
        return returned;
    }

    /**
     * Returns an empty list when no listed file exists. For a joined list, each existing path gets
     * its own copy of the record with the path set.
     */
    static List<ThreatRecord> splitByDelimiter(ThreatRecord model) {
        List<ThreatRecord> list = new ArrayList<>();
        String path = model.getPackageName();

        if(path.contains(",#,")) {
            String [] tempArr = path.split(",#,");
            HashSet<String> hset = new HashSet<>(Arrays.asList(tempArr));
            for (String index : hset) {
                // Reverses escapePath, so a stored "/a##b.apk" is checked on disk as "/a#b.apk".
                String temp = index.replace("##", "#");
                if (new File(temp).exists()) {
                    ThreatRecord e = ThreatRecord.copy(model);
                    e.setPackageName(temp);
                    list.add(e);
                }
            }
        } else if(new File(path.replace("##", "#")).exists()) {
            // The single-path case adds the given instance itself, with its path unescaped.
            model.setPackageName(path.replace("##", "#"));
            list.add(model);
        }
        return list;
    }

}
