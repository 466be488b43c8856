/*
 * Per-category counters for app, network, system and device threats, a risk-ordered queue of
 * threat entries and two plain flags for scan and alert state. The counters feed
 * getTotalThreatCount and getThreatLevel; the queue and counters are handed out as live objects,
 * so callers change them in place.
 */
package app.scan;

import java.util.PriorityQueue;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Tracks threat counts per category and a priority queue of threats.
 */
public final class ThreatTracker {

    private ThreatCounter appThreats = new ThreatCounter();
    private ThreatCounter networkThreats = new ThreatCounter();
    private ThreatCounter systemThreats = new ThreatCounter();
    private ThreatCounter deviceThreats = new ThreatCounter();
    private boolean scanInProgress = false;
    private PriorityQueue<ThreatTracker.ThreatEntry> threatQueue =
        new PriorityQueue<>(10, (a, b) -> b.getRiskScore() - a.getRiskScore());
    private boolean alertActive = false;

    static {
        new ThreatTrackerHelper(null);
    }

    /** Per-category threat counter tracking active and dismissed counts. */
    public static final class ThreatCounter {
        private int activeCount = 0;
        private int dismissedCount = 0;

        public final int getActiveCount() { return activeCount; }
        public final int getDismissedCount() { return dismissedCount; }
        /**
         * Sum of active and dismissed; setDismissedCount overwrites rather than adds.
         */
        public final int getTotalCount() { return activeCount + dismissedCount; }

        public final void incrementActive() { activeCount++; }
        public final void incrementDismissed() { dismissedCount++; }
        public final void setDismissedCount(int value) { dismissedCount = value; }
    }

    /** A single threat entry with type, description and risk score. */
    public static final class ThreatEntry {
        private int threatType;
        private String description;
        private int riskScore;

        public final int getRiskScore() { return riskScore; }
        public final String getDescription() { return description; }

        public ThreatEntry(int threatType, String threatDescription, int riskScore) {
            this.threatType = threatType;
            this.description = threatDescription;
            this.riskScore = riskScore;
            // Type 0 forces the score to 0 whatever was passed, so ThreatEntry(0, desc, 9) sorts
            // behind every entry with a positive score.
            if (threatType == 0) { this.riskScore = 0; }
        }
    }

    /** Returns the total count across all categories. */
    public final int getTotalThreatCount() {
        // Includes device threats and dismissed counts in the total.
        return appThreats.getTotalCount() + networkThreats.getTotalCount()
             + systemThreats.getTotalCount() + deviceThreats.getTotalCount();
    }

    /** Returns 1 if any active count is set, 2 if only dismissed counts are set, else 0. */
    public final int getThreatLevel() {
        // Device counts are not consulted, so device active 3 with all others 0 gives 0. Any
        // active count wins over dismissed ones: app active 1 and network dismissed 2 gives 1.
        if (systemThreats.getActiveCount() <= 0 && networkThreats.getActiveCount() <= 0
                && appThreats.getActiveCount() <= 0) {
            if (systemThreats.getDismissedCount() <= 0 && networkThreats.getDismissedCount() <= 0
                    && appThreats.getDismissedCount() <= 0) {
                return 0;
            }
            return 2;
        }
        return 1;
    }

    public final void setScanInProgress(boolean v) { scanInProgress = v; }
    public final boolean isScanInProgress() { return scanInProgress; }

    public final ThreatCounter getAppThreats() { return appThreats; }
    public final ThreatCounter getNetworkThreats() { return networkThreats; }
    public final ThreatCounter getSystemThreats() { return systemThreats; }
    public final ThreatCounter getDeviceThreats() { return deviceThreats; }

    public final PriorityQueue<ThreatEntry> getThreatQueue() { return threatQueue; }

    public final void setAlertActive(boolean v) { alertActive = v; }
    public final boolean isAlertActive() { return alertActive; }

    public static final class ThreatTrackerHelper {
        private ThreatTrackerHelper() {
        }

        /**
         * The marker argument is not read; it only selects this overload, so null is accepted, as
         * the static initializer passes.
         */
        public /* synthetic */ ThreatTrackerHelper(DefaultConstructorMarker var1) {
            this();
        }
    }
}
