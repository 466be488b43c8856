/*
 * Stores strings as UTF-8 files in the app cache directory under names of the form
 * prefix-id.cache, where putCache picks a random UUID as the id and returns it. getCache and
 * deleteCache rebuild the name from prefix and id. getCacheFileNames lists full names by prefix,
 * and getAllCache and deleteCaches take those full names. Each successful read also runs
 * cleanLeftovers, which prunes the whole cache directory.
 */
package com.gallarix.core.common.utils;

import android.content.Context;

import app.logging2.SbmLogger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.commons.io.FileUtils;

public class CacheUtils {

    private final Context context;

    public CacheUtils(Context context) {
        this.context = context;
    }

    /**
     * Deletes every file in the cache directory modified more than 24 hours ago (86,400,000 ms),
     * including files this class did not write; failures are only logged.
     */
    private void cleanLeftovers() {
        File[] files = context.getCacheDir().listFiles();

        if(files == null) {
            return;
        }

        long currentTime = System.currentTimeMillis();

        for (File file : files) {
            long age = currentTime - file.lastModified();

            // delete any file older than a day
            if(age > 24*60*60*1000 && !file.delete()) {
                SbmLogger.logWarning("Failed to delete cache file \"" + file.getName() + "\" [age=" + age + " millis]");
            }
        }
    }

    private String getFileName(String prefix, String cacheId) {
        return prefix + "-" + cacheId + ".cache";
    }

    public void deleteCache(String prefix, String cacheId) {
        String fileName = getFileName(prefix, cacheId);
        File file = new File(context.getCacheDir(), fileName);

        if(!file.delete()) {
            SbmLogger.logWarning("Failed to delete cache file: " + fileName);
        }
    }

    /**
     * Entries are full file names, such as those from getCacheFileNames, not the ids returned by
     * putCache.
     */
    public void deleteCaches(List<String> cacheIds) {
        File dir = context.getCacheDir();

        for(String cacheId : cacheIds) {
            File file = new File(dir, cacheId);

            if (!file.delete()) {
                SbmLogger.logWarning("Failed to delete cache file: " + cacheId);
            }
        }
    }

    /**
     * Unreadable files are logged and skipped, so the result can be shorter than cacheIds and its
     * positions may not line up with it. Cleanup runs after all reads.
     */
    public List<String> getAllCache(List<String> cacheIds) {
        List<String> result = new ArrayList<>();
        File dir = context.getCacheDir();

        for(String cacheId: cacheIds) {
            File file = new File(dir, cacheId);

            try {
                result.add(FileUtils.readFileToString(file, "UTF-8"));
            } catch(IOException e) {
                SbmLogger.logErrorWithException("Failed to read cache file \"" + cacheId + "\"", e);
            }
        }

        cleanLeftovers();

        return result;
    }

    /**
     * Returns null if the file can't be read; cleanup runs only after a successful read.
     */
    public String getCache(String prefix, String cacheId) {
        String fileName = getFileName(prefix, cacheId);
        File file = new File(context.getCacheDir(), fileName);

        try {
            String s = FileUtils.readFileToString(file, "UTF-8");
            cleanLeftovers();
            return s;
        } catch(IOException e) {
            SbmLogger.logErrorWithException("Failed to read cache file \"" + fileName + "\"", e);
        }

        return null;
    }

    /**
     * Returns null when the directory can't be listed, but an empty list when nothing matches.
     * Matching is a plain startsWith, so prefix "ab" also matches files written with prefix "abc".
     */
    public List<String> getCacheFileNames(String prefix) {
        List<String> files = new ArrayList<>();
        File[] cacheFiles = context.getCacheDir().listFiles();

        if(cacheFiles == null) {
            SbmLogger.logError("Failed to list cache files");
            return null;
        }

        for(File file : cacheFiles) {
            String name = file.getName();

            if (name.startsWith(prefix)) {
                files.add(name);
            }
        }

        return files;
    }

    /**
     * If the file already exists, IllegalStateException propagates to the caller. An IOException
     * while writing is only logged and the id is still returned, so a later getCache may find no
     * file or an empty one.
     */
    public String putCache(String prefix, String json) {
        String cacheId = UUID.randomUUID().toString();
        String fileName = getFileName(prefix, cacheId);
        File file = new File(context.getCacheDir(), fileName);

        try {
            if(file.createNewFile()) {
                FileUtils.writeStringToFile(file, json, "UTF-8");
            } else {
                throw new IllegalStateException("Cache file creation failed");
            }
        } catch (IOException e) {
            SbmLogger.logErrorWithException("Failed to create cache file \"" + fileName + "\"", e);
        }

        return cacheId;
    }
}
