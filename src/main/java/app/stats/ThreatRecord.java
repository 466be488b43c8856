/*
 * Serializable record of one scan verdict. Its factory methods fix the type, status and source
 * codes, its threat names move to and from JSON through Gson, and its two mute preference keys are
 * derived from the path.
 */
package app.stats;

import app.prefs.keys.PreferenceKeys;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ThreatRecord implements Serializable {

    // the time the entry was scanned
    private long timestamp;

    // the entry type
    private int type;

    private String path;

    // online (1) or local (2)
    private int source;

    /**
     * Creates a basic entry.
     */
    public static ThreatRecord createBasic(String id, String name, List<String> threatNames) {
        // The id goes into path and the name into packageName; type, status and source are all 1,
        // and timestamp stays 0.
        return new ThreatRecord(1, id, name, 1, threatNames, 1);
    }

    /**
     * Creates a scanned entry.
     */
    public static ThreatRecord createScanned(String id, String name, List<String> threatNames, int source, long ts) {
        // An empty threat list gives status 0 and any threat name gives 2; type is 2 here, and
        // only this factory sets the timestamp.
        int status = threatNames.isEmpty() ? 0 : 2;
        ThreatRecord record = new ThreatRecord(2, id, name, status, threatNames, source);
        record.timestamp = ts;
        return record;
    }

    public static ThreatRecord copy(ThreatRecord record) {
        List<String> copy = new ArrayList<>();
        copy.addAll(record.getThreats());
        // The threat names are copied into a new ArrayList, so editing the copy's list leaves the
        // original untouched; path and packageName keep their places.
        return new ThreatRecord(record.type, record.path, record.packageName, record.status, copy, record.getSource());
    }

    public static List<String> parseThreats(String json) {
        // String.valueOf turns a null argument into the text "null", which Gson reads as a null
        // list.
        return new Gson().fromJson(String.valueOf(json), new TypeToken<List<String>>(){}.getType());
    }

    public String getPrimaryKey() {
        // Both keys append the path to different prefixes, so one path yields two distinct
        // preference keys.
        return PreferenceKeys.SettingKeys.APK_FILE_MUTE_KEY_PREFIX + getPath();
    }

    public String getSecondaryKey() {
        return PreferenceKeys.SettingKeys.APP_MUTE_KEY_PREFIX + getPath();
    }

    public String getPath() {
        return path;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getSource() {
        return source;
    }

    public int getStatus() {
        return status;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    private int status;

    private List<String> threats;

    private String packageName;


    private ThreatRecord(int type, String path, String packageName, int status, List<String> threatNames, int source) {

        this.type = type;
        this.path = path;
        this.packageName = packageName;
        this.status = status;
        this.threats = threatNames;
        this.source = source;
    }

    public String getThreatsJson() {
        return new Gson().toJson(threats);
    }

    public List<String> getThreats() {
        return threats;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getType() {
        return type;
    }

    public boolean isRansomware() {
        return this.threats != null && this.threats.contains("RANSOMWARE");
    }
}
