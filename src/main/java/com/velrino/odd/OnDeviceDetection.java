/*
 * Front end for the native jdetect library. It loads the library, passes each in-use YARA rule
 * file with the stored key to native updateYaraRules, and runs per-APK analysis through Analyzer.
 * analyzeApk and ensureInitialized call initialize lazily. Under a shared lock it loads the
 * library, removes a leftover aapt file and loads every in-use rule file, setting initialized only
 * when all succeed. The constructor registers the logger and callbacks with NativeCallbacks so
 * native logs and events reach them.
 */
package com.velrino.odd;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.Keep;

import java.io.File;
import java.io.IOException;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class OnDeviceDetection {

    private final Context context;
    private final DetectionLogger logger;
    /**
     * Volatile because loadLibrary reads it outside the lock as a fast path.
     */
    private volatile boolean loaded;
    /**
     * True only after the library loaded and every in-use rule file installed. A failed attempt
     * leaves it false, so the next call tries again.
     */
    private volatile boolean initialized;
    /**
     * Taken by both initialize and loadLibrary. initialize calls loadLibrary while holding it,
     * which works because Java monitors are reentrant.
     */
    private final Object lock;
    private final DetectionCallbacks callbacks;

    // Cached process name for API levels below 28
    private static String processNameCache;

    /**
     * Keeps the application context rather than the one passed in. Registration with
     * NativeCallbacks is static, so the most recently constructed instance's logger and callbacks
     * get all native logs and events.
     */
    public OnDeviceDetection(Context context, DetectionLogger logger, DetectionCallbacks callbacks) {
        this.context = context.getApplicationContext();
        this.logger = logger;
        loaded = false;
        initialized = false;
        lock = new Object();
        this.callbacks = callbacks;

        NativeCallbacks.setCallbacks(logger, callbacks);
    }

    /**
     * Returns the process name from the first ':' up to the next ':' or the end, colon included.
     * 'com.example:odd' gives ':odd', 'com.example:odd:x' also gives ':odd', and a name with no
     * ':' gives null.
     */
    private static String getProcessSuffix() {
        String processName = getProcessName();
        if (processName == null) {
            return null;
        }
        int startIndex = processName.indexOf(':');
        if (startIndex == -1) {
            return null;
        }
        int endIndex = processName.indexOf(':', startIndex + 1);
        if (endIndex == -1) {
            endIndex = processName.length();
        }
        return processName.substring(startIndex, endIndex);
    }

    /**
     * On API 28 and above uses Application.getProcessName. Below that it reads the name by
     * reflection from ActivityThread and caches it. A reflection failure returns null and caches
     * nothing, so the next call retries.
     */
    public static String getProcessName() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        if (processNameCache != null) {
            return processNameCache;
        }
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Object thread = activityThread.getMethod("currentActivityThread").invoke(null);
            return processNameCache = (String) activityThread.getMethod("getProcessName").invoke(thread);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns false without setting initialized if loading fails, any rule file fails, or anything
     * inside throws, so a later call retries.
     */
    private boolean initialize(DeviceStorage deviceStorage) {
        String MESSAGE = "Initializing ODD";
        logger.info(MESSAGE);
        final long start = System.nanoTime();

        synchronized (lock) {
            if (!loadLibrary()) {
                return false;
            }

            try {
                // Runs before the rules load; a failed delete is only logged and does not stop
                // initialization.
                deleteAaptFile();
                if (!initRules(deviceStorage)) {
                    logger.warning("Could not init on-device-detection");
                    return false;
                }
                // Seconds are truncated, so an initialization shorter than one second logs 0.
                long initPeriod = System.nanoTime() - start;
                logger.info("Initialization time: " + TimeUnit.NANOSECONDS.toSeconds(initPeriod) + " seconds");

            } catch (Exception ex) {
                logger.logException("Failed to init on-device-detection", ex);
                return false;
            }
            this.initialized = true;
        }

        return true;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static boolean isOddProcess() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return false;
        }
        if (!android.os.Process.isIsolated()) {
            return false;
        }
        String processSuffix = getProcessSuffix();
        return processSuffix != null && processSuffix.equals(":odd");
    }

    private boolean initRules(DeviceStorage deviceStorage) {
        boolean isSuccess = true;
        for (final YaraRuleFile ruleFile : YaraRuleFile.values()) {
            if (ruleFile.isInUse()) {
                // The non-short-circuit & still tries every in-use file after one fails, and the
                // result is true only if all succeed. With the current enum, BASE, MANIFEST and
                // DEX are loaded and APK is skipped.
                isSuccess = isSuccess & this.loadRules(ruleFile, deviceStorage);
            }
        }
        return isSuccess;
    }

    private void deleteAaptFile() {
        // Looks in the app's private 'odd' directory, which getDir creates if it is missing.
        String path = context.getDir("odd",Context.MODE_PRIVATE).getAbsolutePath() +"/";
        File aaptFile = new File(path, "aapt");
        if(!aaptFile.exists()) {
            return;
        }
        boolean isDeleted = aaptFile.delete();
        if(!isDeleted) {
            logger.error("Failed to delete aapt file in path: "+aaptFile.getAbsolutePath());
        }
    }

    /**
     * Initializes on first use; if that fails it calls onInitFailed and returns false. signature
     * is passed to native init as its suffix argument. Each call creates a fresh Analyzer and
     * closes it in finally, so the native handle is released even if analyze throws.
     */
    public boolean analyzeApk(final String apkPath, final String signature, final Set<String> indicators, final StringBuilder dictionaryStringBuilder, final DeviceStorage deviceStorage) {

        logger.info(String.format("Start ODD Analyze apk for: %s ", apkPath));

        if (!initialized && !initialize(deviceStorage)) {
            logger.error("Failed to analyze apk cause we failed to init the analyzer");
            callbacks.onInitFailed();
            return false;
        }

        final long start = System.currentTimeMillis();
        Analyzer an;
        try {
            an = new Analyzer(apkPath, signature);
        } catch (UnsatisfiedLinkError e) {
            logger.logException("Failed in libjdetect::init", e);
            return false;
        }
        boolean result;
        try {
            result = an.analyze(indicators, dictionaryStringBuilder);

        } finally {
            an.close();
        }
        final long end = System.currentTimeMillis();
        // Logs indicators and the builder after the run, so anything native run wrote into them
        // appears in this line.
        logger.debug(String.format("ODD Analyze result took %s milliseconds, indicators %s, output %s: ", end - start, indicators, dictionaryStringBuilder));
        return result;

    }

    public String getDecodedString() {
        // Decodes the base64 text returned by the native method and builds a String using the
        // platform default charset.
        byte[] data = Base64.decode(nativeMethod(), Base64.DEFAULT);
        return new String(data);
    }
    /**
     * Same lazy initialization as analyzeApk, but a failure does not call onInitFailed.
     */
    public boolean ensureInitialized(DeviceStorage deviceStorage) {
        if (!initialized && !initialize(deviceStorage)) {
            logger.error("Failed to analyze apk cause we failed to init the analyzer");
            return false;
        }
        return true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean loadLibrary() {
        if (loaded) {
            return true;
        }

        // A load failure is logged and returns false without setting loaded, so later calls try
        // again.
        synchronized (lock) {
            try {
                System.loadLibrary("jdetect");
                loaded = true;
            } catch (UnsatisfiedLinkError e) {
                logger.logException("Failed to load native library libjdetect", e);
                return false;
            }
        }

        return true;
    }

    /**
     * Checks in order that the library loads, the key is non-empty, the file exists, it reads and
     * it is non-empty; each failure logs and returns false. Native updateYaraRules then gets the
     * enum value, the bytes and the key, and fills version. On failure, onRuleUpdateFailed
     * receives the version text, which may be empty.
     */
    public boolean loadRules(final YaraRuleFile ruleFile, DeviceStorage deviceStorage) {

        if (!loadLibrary()) {
            return false;
        }

        String base64Key =  deviceStorage.loadEncryptionKey();

        if (TextUtils.isEmpty(base64Key)) {
            logger.error("No yara files encryption key from device configuration, can't decrypt file: "+ruleFile.getFilename());
            return false;
        }

        if (!deviceStorage.isFileExists(ruleFile.getFilename())) {
            logger.error("Couldn't find file " + ruleFile.getFilename());
            return false;
        }

        byte[] buffer;
        try {
            buffer = deviceStorage.loadFile(ruleFile.getFilename());
        }
        catch (IOException e) {
            logger.logException("Failed to load file " + ruleFile.getFilename(), e);
            return false;
        }

        // An empty file is rejected before it reaches native code.
        if (buffer.length == 0) {
            logger.error("Empty yara file provided: " + ruleFile.getFilename());
            return false;
        }

        try {
            StringBuilder version = new StringBuilder();
            if (!updateYaraRules(ruleFile.getValue(),buffer, base64Key, version)) {
                logger.error("libjdetect::updateYaraRules returned failure. version: " + version);
                callbacks.onRuleUpdateFailed(ruleFile, version.toString());
                return false;
            }
            // Each successful file overwrites the saved version. After initRules, storage holds
            // the version of the last in-use file in declaration order that loaded, DEX if all
            // three succeed.
            deviceStorage.saveOddVersion(version.toString());
            logger.info("Version " + version + " of file " + ruleFile.getFilename() + " initialized");
            return true;
        } catch (UnsatisfiedLinkError e) {
            logger.logException("Failed in libjdetect::updateYaraRules", e);
            return false;
        }
    }

    @Keep
    private native static String nativeMethod();

    @Keep
    private static native boolean updateYaraRules(int fileIdentifier,byte[] fileContent, String base64Key, final StringBuilder version);

    private static native boolean updateYaraRulesDebug(int fileIdentifier,final String filePath, final StringBuilder version);
    }
