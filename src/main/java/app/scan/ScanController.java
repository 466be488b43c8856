/*
 * Runs one device scan made of four result-reporting checks (apps, files, root, device settings)
 * plus a MitmScheduleController scan start, and folds the four results into one overall scan
 * state. startScan sets the state to 1, resets the progress counter and launches the checks at
 * once if the SDK's first authentication is done, otherwise after the SDK observable emits or 20
 * seconds pass. Each check callback records its result, and the fourth to arrive computes the
 * overall state. A first-time-scan flag is persisted in shared preferences and cleared once the
 * state becomes 2.
 */
package app.scan;

import io.reactivex.Observable;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

import app.callback.EnabledListener;
import app.logging.FileLogger;
import app.stats.ThreatScanner;
import app.threat3.DeviceSettingsScanner;
import app.threat3.SdkService;

import com.velrino.zonealarm.mobilesecurity.lacoon.mitm.MitmScheduleController;

import io.reactivex.disposables.Disposable;

import app.security.RootChecker;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ScanController {
    /**
     * Counts checks that have reported in the current run; reset to 0 by startScan, atomic so
     * concurrent increments are not lost.
     */
    private AtomicInteger progressCounter = new AtomicInteger(0);
    /**
     * Held in memory while true; the false value is also written to preferences by
     * setFirstTimeScan.
     */
    private boolean firstScanPending;
    /**
     * 1 while a run is in progress, then 2, 3 or 4 from updateScanState, or 2 or 3 from
     * refreshScanState.
     */
    private int scanState;
    private final ScanStepState appScanResult;
    private final ScanStepState fileScanResult;
    private final ScanStepState rootScanResult;
    private final ScanStepState settingsScanResult;
    private SharedPreferences prefs;
    private ThreatScanner appScanner;
    private RootChecker rootScanner;
    private DeviceSettingsScanner settingsScanner;
    private MitmScheduleController mitmScanner;
    private SdkService sdkStatus;

    public ScanController(
            SharedPreferences prefs,
            ThreatScanner appScanner,
            DeviceSettingsScanner settingsScanner,
            SdkService sdkStatus,
            RootChecker rootScanner,
            MitmScheduleController mitmScanner) {
        this.prefs = prefs;
        this.appScanner = appScanner;
        this.settingsScanner = settingsScanner;
        this.sdkStatus = sdkStatus;
        this.rootScanner = rootScanner;
        this.mitmScanner = mitmScanner;

        appScanResult = new ScanStepState(4, 3, 2);
        fileScanResult = new ScanStepState(4, 3, 5);
        rootScanResult = new ScanStepState(4, 3, 1);
        settingsScanResult = new ScanStepState(4, 3, 4);

        // restore data from shared preferences
        boolean isFirstTimeScan = prefs.getBoolean("com.velrino.zonealarm.mobilesecurity.Model.FIRST_TIME_SCAN", true);
        // Even when preferences still say first time, an SDK that reports its first scan as
        // completed turns the flag off, which also persists false.
        if (isFirstTimeScan) {
            isFirstTimeScan = !sdkStatus.isFirstScanCompleted();
        }
        setFirstTimeScan(isFirstTimeScan);

        // Restored state defaults to 3; a stored 2 also clears a pending first-scan flag through
        // setScanState.
        int state = prefs.getInt("com.velrino.zonealarm.mobilesecurity.Model.SCAN_STATE", 3);
        setScanState(state);
    }

    /**
     * All four 0 gives 2; any 4, or all four 1, gives 3; any other mix gives 4. Example: results
     * 0, 0, 1, 0 contain no 4 and are neither all 0 nor all 1, so the state is 4.
     */
    private void updateScanState() {
        if (appScanResult.getResult() == 0
                && fileScanResult.getResult() == 0
                && rootScanResult.getResult() == 0
                && settingsScanResult.getResult() == 0) {
            setScanState(2);
        } else if (appScanResult.getResult() == 4
                || fileScanResult.getResult() == 4
                || rootScanResult.getResult() == 4
                || settingsScanResult.getResult() == 4
                || (appScanResult.getResult() == 1
                && fileScanResult.getResult() == 1
                && rootScanResult.getResult() == 1
                && settingsScanResult.getResult() == 1)) {
            setScanState(3);
        } else {
            setScanState(4);
        }
    }

    private int recordResult(ScanStepState result, int newState) {
        result.setResult(newState);
        result.setStatus(4);

        // all four scans have reported
        if (progressCounter.incrementAndGet() == 4) {
            updateScanState();
        }
        return newState;
    }
    private boolean isFirstScanPending() {
        return firstScanPending;
    }

    private void onSdkInitFinished(Disposable[] disposables, EnabledListener listener, Boolean status) {
        FileLogger.info("sdk init finished - proceed to scan");
        // Disposing the subscription keeps further emissions or a later timeout from starting the
        // scans a second time.
        disposeSafely(disposables[0]);
        startScans(listener);
    }

    private void onSdkInitTimeout(Disposable[] disposables, EnabledListener listener, Throwable error) {
        FileLogger.info("timeout (sdk init monitor) passed - perform scan anyway");
        disposeSafely(disposables[0]);
        startScans(listener);
    }

    /**
     * A start call that throws is logged, and the calls after it in this block do not run, so
     * their results never arrive.
     */
    private void startScans(EnabledListener listener) {
        try {
            appScanner.scanAll((result) -> onAppScanResult(listener, result),(result) -> onFileScanResult(result));
            rootScanner.scanRoot((result) -> onRootScanResult(result));
            settingsScanner.scan((result) -> onSettingsScanResult(result));
            mitmScanner.startScan(1);
        }
        catch (Exception ex) {
            FileLogger.error("Error in scans", ex);
        }
    }

    private void onAppScanResult(EnabledListener listener, int appScanResult) {
        recordResult(this.appScanResult, appScanResult);
        // The listener receives true only when the app check returned 0.
        listener.onChanged(appScanResult == 0);
        FileLogger.info("UI scan for apps finished (result: " + appScanResult + ")");
    }

    private void onFileScanResult(int fileScanResult) {
        recordResult(this.fileScanResult, fileScanResult);
        FileLogger.info("UI scan for files finished (result: " + fileScanResult + ")");
    }

    private void onRootScanResult(int rootScanResult) {
        recordResult(this.rootScanResult, rootScanResult);
        FileLogger.info("UI scan for root finished (result: " + rootScanResult + ")");
    }

    private void onSettingsScanResult(int settingsScanResult) {
        recordResult(this.settingsScanResult, settingsScanResult);
        // A repackaged app disables detection in the SDK service.
        if (settingsScanner.isAppRepackaged()) {
            sdkStatus.setDetectionEnabled(false);
        }
        FileLogger.info("UI scan for device settings finished (result: " + settingsScanResult + ")");
    }

    private void setFirstTimeScan(boolean value) {
        // Only false is written; true is never stored, so the preference default of true covers a
        // fresh install.
        if (!value) {
            prefs.edit().putBoolean("com.velrino.zonealarm.mobilesecurity.Model.FIRST_TIME_SCAN", false).commit();
        }

        firstScanPending = value;
    }

    private void setScanState(int newState) {
        if (isFirstScanPending() && (newState == 2)) {
            setFirstTimeScan(false);
        }

        // Entering state 1 sets every step's status to 1; recordResult later sets each to 4 as its
        // check reports.
        if (newState == 1) {
            this.appScanResult.setStatus(1);
            this.fileScanResult.setStatus(1);
            this.rootScanResult.setStatus(1);
            this.settingsScanResult.setStatus(1);
        }

        scanState = newState;
    }

    private synchronized void disposeSafely(Disposable disposable) {
        if (!disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public int refreshScanState() {
        // Only state 1 is refined: SDK init status 1 gives 2, -1 gives 3, anything else keeps 1.
        // The field is set directly, so this path does not clear the first-scan flag.
        if (scanState == 1) {
            if (SdkService.getInitStatus() == 1) {
                scanState = 2;
            } else if (SdkService.getInitStatus() == -1) {
                scanState = 3;
            }
        }
        return scanState;
    }

    public boolean isSdkReady() {
        return sdkStatus.isFirstAuthDone();
    }

    public boolean shouldRunFirstScan() {
        // refreshScanState runs first, so this call can move the state out of 1 as a side effect.
        return isFirstScanPending()
                && (refreshScanState() == 3);
    }

    @SuppressLint("CheckResult")
    public void startScan(EnabledListener listener) {
        setScanState(1);
        progressCounter.set(0);

        if (sdkStatus.isFirstAuthDone()) {
            startScans(listener);
        } else {
            int scanTimeout = 20;
            FileLogger.info("First time sdk init not finished - monitor for " + scanTimeout + " seconds");

            Observable<Boolean> observable = sdkStatus.getObservable();
            // The one-element array lets both lambdas reach the subscription, which exists only
            // after subscribe returns; a plain local would not be effectively final. timeout
            // signals an error when no item arrives within 20 seconds, and either path starts the
            // scans.
            Disposable[] disposables = new Disposable[1];
            disposables[0] = observable
                    .timeout(20, TimeUnit.SECONDS)
                    .subscribe(result -> onSdkInitFinished(disposables, listener, result),
                            error -> onSdkInitTimeout(disposables, listener, error));
        }
    }

    public ScanStepState getScanResult(int which) {
        // Lookup codes: 1 root, 2 apps, 5 files, 3 settings; any other code returns null.
        switch (which) {
            case 1:
                return rootScanResult;
            case 2:
                return appScanResult;
            case 5:
                return fileScanResult;
            case 3:
                return settingsScanResult;
        }

        return null;
    }

    /**
     * Per-check result and status pair; the setters are package-private so only code in this
     * package changes them.
     */
    public static class ScanStepState {

        ScanStepState(int result, int status, int complianceTask) {
            this.result = result;
            this.status = status;
        }

        private int result;
        private int status;

        public int getResult() {
            return result;
        }

        public int getStatus() {
            return status;
        }

        void setResult(int result) {
            this.result = result;
        }

        void setStatus(int status) {
            this.status = status;
        }
    }
}
