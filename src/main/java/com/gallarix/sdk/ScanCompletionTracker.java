/*
 * Collects per-resource scan results for one batch and hands them to a callback at most once,
 * either when every pending resource id has reported or when the optional timeout fires. Callers
 * register ids with addPendingId before results arrive. recordResult keeps only results whose id
 * is still pending and removes that id, so duplicates and late replies are dropped. The pending
 * list's monitor guards both the check-and-remove and the timeout sweep. notifyCallback swaps the
 * callback out under the tracker's own monitor, so the two completion paths cannot both deliver.
 */
package com.gallarix.sdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import app.logging2.SbmLogger;

final class ScanCompletionTracker {
    private SBMScanCallback callback;
    final List<Integer> pendingIds;
    final List<SBMScanResult> scanResults;
    private final Timer timer;

    ScanCompletionTracker(SBMScanCallback cb, int timeout, TimeUnit timeUnit) {
        this.callback = cb;
        this.pendingIds = Collections.synchronizedList(new ArrayList<Integer>());
        this.scanResults = Collections.synchronizedList(new ArrayList<SBMScanResult>());

        /*
          if timeout,timeunit are specified and the results haven't returned
          yet, every resource still pending gets a SBMScanResult with result type 2.
          in case there is a reply later, it will be ignored as there won't be any pending id
          for this resource.
        */
        if (timeout > 0 && timeUnit != null) {
            // toMillis converts the given unit for the one-shot schedule, e.g. a timeout of 5 with
            // SECONDS becomes 5000 ms.
            long timeoutInMills = timeUnit.toMillis(timeout);
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    SbmLogger.logInfo("Time is over, need to handle the OnDetectionComplete event now");
                    synchronized (pendingIds) {
                        if (pendingIds.size() > 0) {
                            for (int resourceId : pendingIds) {
                                SBMScanResult res = new SBMScanResult(resourceId, 2);
                                scanResults.add(res);
                            }
                        }
                        pendingIds.clear();
                    }
                    notifyCallback();
                }
            }, timeoutInMills);
        } else {
            timer = null;
        }
    }

    void recordResult(int resourceId, int resultType) {
        synchronized (pendingIds) {
            if (pendingIds.contains(resourceId)) {
                // The boxing matters: remove(int) would delete by index, so Integer.valueOf makes
                // it remove the id by value.
                pendingIds.remove(Integer.valueOf(resourceId));
                SBMScanResult res = new SBMScanResult(resourceId, resultType);
                scanResults.add(res);
            }
        }
        // Example: with pending [5, 7], recording 5 leaves [7] and nothing is delivered; recording
        // 7 empties the list, cancels the timer and delivers both results.
        finishIfComplete();
    }

    boolean isComplete() {
        return pendingIds.size() == 0;
    }

    void finishIfComplete() {
        if (isComplete()) {
            if (timer != null) {
                timer.cancel();
            }
            notifyCallback();
        }
    }

    private void notifyCallback() {
        SBMScanCallback cb;
        synchronized (this) {
            cb = callback;
            callback = null; // This Nullify callback so that future calls to this execute only once.
        }
        if (cb != null) {
            SbmLogger.logInfo("invoke callback with results: " + scanResults);
            cb.onScanCompleted(scanResults);
        }
    }

    /**
     * An id must be added before its result arrives, or recordResult drops that result.
     */
    void addPendingId(int resourceId) {
        pendingIds.add(resourceId);
    }

    /**
     * Appends a result without touching the pending ids or checking completion, so it reaches the
     * callback only when a later completion path delivers the list.
     */
    void addResult(int resourceId, int resultType) {
        SBMScanResult videoConcealingScanResult = new SBMScanResult(resourceId, resultType);
        scanResults.add(videoConcealingScanResult);
    }
}
