/*
 * Callback that receives a ThreatRecord with a count, plus a reset signal.
 */
package app.callback;

import app.stats.ThreatRecord;

public interface DeviceCallback {

    void onEvent(ThreatRecord threatRecord, int count);
    void onReset();

}
