package app.stats;

import app.callback.CountListener;

import com.gallarix.sdk.SBMFileScanCallback;
import com.gallarix.sdk.SBMFileScanResult;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

/** The SDK's answer for one APK of a file scan, handed back to the ThreatScanner that queued it. */
final class FileScanCallback implements SBMFileScanCallback {
    private final ThreatScanner scanner;
    private final AtomicInteger scanned;
    private final File apkFile;
    private final AtomicInteger successScanned;
    private final int filesCount;
    private final CountListener completionHandler;
    private final long scanStartTime;

    FileScanCallback(ThreatScanner scanner, AtomicInteger scanned, File apkFile, AtomicInteger successScanned,
                     int filesCount, CountListener completionHandler, long scanStartTime) {
        this.scanner = scanner;
        this.scanned = scanned;
        this.apkFile = apkFile;
        this.successScanned = successScanned;
        this.filesCount = filesCount;
        this.completionHandler = completionHandler;
        this.scanStartTime = scanStartTime;
    }

    @Override
    public void onFileScanCompleted(SBMFileScanResult result) {
        ThreatScanner.dispatchFileScanResult(scanner, scanned, apkFile, successScanned, filesCount,
                completionHandler, scanStartTime, result);
    }
}
