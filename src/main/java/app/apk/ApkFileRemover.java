package app.apk;

import java.io.File;

import app.logging.FileLogger;
import app.store.ApkFileDbHelper;

/**
 * Removes a downloaded APK file that the user chose to delete.
 */
public final class ApkFileRemover {

    private ApkFileRemover() {
    }

    /**
     * Deletes the file at path; with fromDatabase its path is also dropped from the stored APK scan
     * results (type 2). Returns true when the file is gone.
     */
    public static boolean remove(String path, boolean fromDatabase, ApkFileDbHelper apkFileDbHelper) {
        File file = new File(path);
        boolean removed = !file.exists() || file.delete();
        FileLogger.info("remove apk " + file.getName() + " - removed: " + removed);
        if (fromDatabase && apkFileDbHelper != null) {
            apkFileDbHelper.deleteByPath(path, 2);
        }
        return removed;
    }
}
