package com.velrino.urlrsdk.utils;

import android.content.Context;

import com.velrino.urlrsdk.UrlReputationSdk;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** File helpers of the SDK. */
public final class FileUtils {
    private FileUtils() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** The text of the file at path, or null when it can't be read. */
    public static String readText(String path) {
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (Throwable e) {
            UrlReputationSdk.LogE("FileUtils", "readText: " + e);
            return null;
        }
    }

    public static byte[] readBytes(String tag, String path) throws IOException {
        return Files.readAllBytes(new File(path).toPath());
    }

    public static void writeBytes(String tag, byte[] data, String path) throws IOException {
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(data);
        }
    }

    public static boolean deleteRecursively(String tag, File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(tag, child);
            }
        }
        boolean deleted = file.delete();
        if (!deleted) {
            UrlReputationSdk.LogW(tag, "deleteRecursively: can't delete " + file.getName());
        }
        return deleted;
    }

    /**
     * Writes data to a file in the app's files dir and returns its path, or null when there is no
     * data. A page is stored with the .html extension.
     */
    public static String saveToFile(Context context, String name, String data, boolean page) throws IOException {
        if (data == null || data.isEmpty()) {
            return null;
        }
        File file = new File(context.getFilesDir(), page ? name + ".html" : name);
        writeBytes("FileUtils", data.getBytes(StandardCharsets.UTF_8), file.getAbsolutePath());
        return file.getAbsolutePath();
    }
}
