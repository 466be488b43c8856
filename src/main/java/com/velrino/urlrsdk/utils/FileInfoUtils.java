package com.velrino.urlrsdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.velrino.urlrsdk.UrlReputationSdk;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/** The application id of a scanned file: the package name when the file is an APK, else null. */
public final class FileInfoUtils {
    private FileInfoUtils() {
    }

    public static String fromPath(String path) {
        PackageInfo info = UrlReputationSdk.getContext().getPackageManager().getPackageArchiveInfo(path, 0);
        return info == null ? null : info.packageName;
    }

    public static String fromUri(Context context, Uri uri) throws Exception {
        if ("file".equals(uri.getScheme())) {
            return fromPath(uri.getPath());
        }
        File copy = File.createTempFile("scan", ".apk", context.getCacheDir());
        try {
            try (InputStream in = context.getContentResolver().openInputStream(uri);
                 FileOutputStream out = new FileOutputStream(copy)) {
                StreamUtils.copyFile(in, out);
            }
            return fromPath(copy.getAbsolutePath());
        } finally {
            copy.delete();
        }
    }
}
