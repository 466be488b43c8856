package app.stats;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import util.io2.IoUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Wraps the PackageManager for package lookups and reading entries from APK files.
 */
public class PackageInspector {

    // the OS manager for the installed packages
    private PackageManager packageManager;

    public PackageInspector(PackageManager packageManager) {
        this.packageManager = packageManager;
    }

    /**
     * Filters out applications which have no launch intents.
     */
    List<ApplicationInfo> filterLaunchableApps(List<ApplicationInfo> installedPackages) {

        List<ApplicationInfo> result = new ArrayList<>();

        for (ApplicationInfo app : installedPackages) {
            try {
                Intent launch = packageManager.getLaunchIntentForPackage(app.packageName);
                if (launch != null) {
                    result.add(app);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Checks if application is disabled
     */
    public boolean isDisabled(String packageName) {
        // A package that is not installed counts as not disabled.
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            return !applicationInfo.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Reads the manifest from the APK file
     */
    public String readManifest(File apkFile) {
        String manifest = null;

        byte[] manifestBytes = readZipEntry(apkFile, "META-INF/MANIFEST.MF");
        if (manifestBytes != null) {
            manifest = new String(manifestBytes);
        }

        return manifest;
    }

    /**
     * Returns an applications user friendly label.
     * The given path is returned if the package is not found.
     */
    public String getAppLabel(String packageName, String path) {
        ApplicationInfo info;
        try {
            info = packageManager.getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            info = null;
        }

        final String label;
        if (info != null ) {
            label = packageManager.getApplicationLabel(info).toString();
        } else {
            label = path;
        }

        return label;
    }

    public boolean isInstalled(String packageName) {
        try {
            packageManager.getPackageInfo(packageName, 0);
            return true;

        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Returns false for unknown packages as well as for non-system ones.
     */
    public boolean isSystemApp(String packageName) {
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            return (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Returns null when the entry is absent. An IOException is rethrown unchecked, so callers get
     * no checked error.
     */
    private static byte[] readZipEntry(File zipFile, String entryPath) {
        // open the ZIP file
        ZipFile zip = null;
        try {
            zip = new ZipFile(zipFile);

            // find the requested entry
            ZipEntry entry = zip.getEntry(entryPath);
            if (entry == null) {
                return null;
            }

            // The entry stream is closed in the inner finally before the ZIP is closed in the
            // outer one.
            InputStream input = zip.getInputStream(entry);
            try {
                // read all content from the input stream as byte array
                return IoUtils.readBytes(input);

            } finally {
                // close the stream
                IoUtils.closeQuietly(input);
            }
        } catch (IOException ie) {
            throw new RuntimeException(ie);

        } finally {
            // close the ZIP, ignoring errors
            closeQuietly(zip);
        }
    }

    /**
     * Closes the ZIP and ignores the errors if any
     */
    private static void closeQuietly(ZipFile zipFile) {
        // Null is tolerated because the ZipFile constructor may throw before zip is assigned.
        try {
            if (zipFile != null) {
                zipFile.close();
            }
        } catch (IOException ignore) {
        }

    }
}
