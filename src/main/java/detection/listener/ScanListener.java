/*
 * Listener for a scan: start, log, warning and result-list events, plus two boolean queries, one
 * on retrying a named item and one on whether an APK path is valid.
 */
package detection.listener;

import java.util.List;

public interface ScanListener {
    void onStart();

    void onLog(final String message);

    void onResults(List<String> Results);

    boolean shouldRetry(final String name, final boolean isZero);

    void onWarning(String warningMessage);

    boolean isValid(final String apkPath);

}
