/*
 * Keeps a working copy of a bundled asset folder under the app's files directory and drives a
 * native engine that runs from it. prepareZP first deletes sibling folders whose names differ from
 * ZPFolder, then makes sure the copy exists. startZP makes sure again and starts the engine unless
 * the native side reports it as running, and stopZP stops it. The block page file in that folder
 * comes from HTML supplied at runtime, which is cached in a static field and wins on later checks,
 * or else from an asset. Methods that write files or start and stop the engine synchronize on the
 * class object, so they run one at a time.
 */
package com.velrino.urlrsdk;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.velrino.urlrsdk.utils.AssetCopier;
import com.velrino.urlrsdk.utils.FileUtils;

import java.io.File;

@Keep
public class ZeroPhishingManager {

    private static final String TAG = "ZeroPhishingManager";
    private static final String ZPFolder = "4.4.73.0-SNAPSHOT";
    private static final String AssetsFolder = "nodejs-project";
    private static final String BlockHTML = "block_page_zp.html";
    /**
     * HTML last saved at runtime; once set, ensureZPResources rewrites the block page from it
     * instead of from the asset.
     */
    private static String blockPageFromDC = null;

    private static boolean ensureZPResources(Context context, String blockPage) {
        String dataDir = getDataDir(context);

        File file = new File(dataDir);
        // Assets are copied only when the folder is missing, and an existing folder is reused as
        // it is; a failed copy removes the partial folder and returns false.
        if (!file.exists()) {
            file.mkdirs();
            //copy
            if (!AssetCopier.copyAssetFolder(TAG, context.getAssets(), AssetsFolder, dataDir)) {
                UrlReputationSdk.LogE(TAG, "EnsureZPResources: FAIL");
                FileUtils.deleteRecursively(TAG, file);
                return false;
            }
        }

        // Runtime HTML wins over the asset page, and with neither the block page is left as it is;
        // these calls re-enter the class lock already held by startZP and prepareZP, which Java
        // allows.
        if (!TextUtils.isEmpty(blockPageFromDC)) {
            saveBlockPageFromDC(context, blockPageFromDC);
        }
        else if (!TextUtils.isEmpty(blockPage)) {
            updateBlockPage(context, blockPage);
        }

        return true;
    }

    private static String getDataDir(Context context) {
        return getRootDataDir(context) + File.separator + ZPFolder;
    }

    /**
     * Parent of the data folder; prepareZP removes stale subdirectories from it.
     */
    private static String getRootDataDir(Context context) {
        File file = context.getFilesDir();
        return file.getAbsolutePath() + File.separator + AssetsFolder;
    }

    @Keep
    public static void prepareZP() {
        prepareZP(UrlReputationSdk.getContext(), UrlReputationSdk.getZeroPhishingBlockAsset());
    }

    public static void saveBlockPageFromDC(Context context, String html) {
        synchronized (ZeroPhishingManager.class) {
            String dataDir = getDataDir(context);
            File blockFile = new File(dataDir, BlockHTML);
            // An existing page is deleted before writing; otherwise the folder is created in case
            // it is not there yet.
            if (!blockFile.exists()) {
                File dataDirFile = new File(dataDir);
                dataDirFile.mkdirs();
            }
            else {
                blockFile.delete();
            }

            UrlReputationSdk.LogD(TAG, "saveBlockPageFromDC: " + blockFile.getAbsolutePath());
            try {
                FileUtils.writeBytes(TAG, html.getBytes(), blockFile.getAbsolutePath());
                // The cache changes only after a successful write, so a failed write leaves the
                // previous HTML in effect for later checks.
                blockPageFromDC = html;
            }
            catch (Throwable e) {
                UrlReputationSdk.LogE(TAG, "saveBlockPageFromDC: " + e.toString());
            }
        }
    }

    public static boolean startZP(Context context, String blockPage) {
        synchronized (ZeroPhishingManager.class) {
            // An engine that is already running is left alone and still reported as started.
            if (isRunning()) {
                UrlReputationSdk.LogV(TAG, "startZP: already running");
                return true;
            }

            ensureZPResources(context, blockPage);
            String dataDir = getDataDir(context);
            start(dataDir);
            return true;
        }
    }

    public static void stopZP()
    {
        synchronized (ZeroPhishingManager.class) {
            stop();
        }
    }

    static void updateBlockPage(Context context, String blockPage) {
        synchronized (ZeroPhishingManager.class) {
            String dataDir = getDataDir(context);
            File blockFile = new File(dataDir, BlockHTML);
            if (!blockFile.exists()) {
                File dataDirFile = new File(dataDir);
                dataDirFile.mkdirs();
            }
            else {
                blockFile.delete();
            }

            UrlReputationSdk.LogD(TAG, "updateBlockPage: " + blockFile.getAbsolutePath());
            // blockPage names an asset here, not HTML text, and that asset is copied into the
            // block page file.
            AssetCopier.copyAssetPlain(TAG, context.getAssets(), blockPage, blockFile.getAbsolutePath());
        }
    }

    public static void updateBlockPageFromDC(Context context, String blockPage) {
        synchronized (ZeroPhishingManager.class) {
            String dataDir = getDataDir(context);
            File blockFile = new File(dataDir, BlockHTML);
            if (!blockFile.exists()) {
                File dataDirFile = new File(dataDir);
                dataDirFile.mkdirs();
            }

            UrlReputationSdk.LogD(TAG, "updateBlockPageFromDC: " + blockFile.getAbsolutePath());
            try {
                // blockPage is a file path here: its contents are read as UTF-8 for the cache,
                // then the file itself is moved over the block page by renaming; if reading fails,
                // the page and cache stay as they were.
                byte[] data = FileUtils.readBytes(TAG, blockPage);
                String html = new String(data, "UTF-8");
                blockFile.delete();
                new File(blockPage).renameTo(blockFile);
                blockPageFromDC = html;
            }
            catch (Throwable e) {
                UrlReputationSdk.LogE(TAG, "updateBlockPageFromDC: " + e.toString());
            }
        }
    }

    static boolean prepareZP(Context context, String blockPage) {
        synchronized (ZeroPhishingManager.class) {
            UrlReputationSdk.LogD(TAG, "prepareZP");
            File file = new File(getRootDataDir(context));
            if (!file.exists())
                file.mkdirs();

            File[] list = file.listFiles();
            if (list != null) {
                for (File cur : list) {
                    // Every subdirectory whose name differs from ZPFolder, ignoring case, is
                    // deleted with its contents; plain files in the root are kept.
                    if (cur.isDirectory() && !ZPFolder.equalsIgnoreCase(cur.getName())) {
                        UrlReputationSdk.LogD(TAG, "Delete old data: " + cur.getName());
                        FileUtils.deleteRecursively(TAG, cur);
                    }
                }
            }

            return ensureZPResources(context, blockPage);
        }
    }

      static public native void setZPMaxRisk(int maxRisk);

      static public native void setAntiBullying(boolean arg1, String arg2);

      static public native void setZPServiceKeys(String arg1, String arg2, String arg3);

      static public native void setProductCustomization(String arg1, String arg2);

    /**
     * start, stop and isRunning are private and are reached only from the synchronized wrappers
     * above.
     */
    private static native void start(String arg1);

    private static native void stop();

    private static native boolean isRunning();
}
