/*
 * Deletes a list of threats on a background thread through ThreatManager and, when asked, also
 * sets the stored root detection state to Normal. Call enableRootReset before execute, since
 * doInBackground reads the flag when it runs.
 */
package com.gallarix.sdk;

import android.os.AsyncTask;

import app.threat.ThreatManager;

import com.gallarix.core.common.prefs.DevicePreferences;
import com.gallarix.core.common.utils.RootDetectionState;
import com.gallarix.core.shared.model.BasicThreatModel;

import java.util.ArrayList;

public class ThreatReportTask extends AsyncTask<Void, Void, Void> {

    private final ArrayList<BasicThreatModel> threatModels;
    private boolean resetRootState;
    private final ThreatManager threatSink;
    private final DevicePreferences prefs;

    public ThreatReportTask(ArrayList<BasicThreatModel> threatModels,
                            ThreatManager threatSink,
                            DevicePreferences prefs) {
        this.threatModels = threatModels;
        this.threatSink = threatSink;
        this.prefs = prefs;
    }

    @Override
    protected Void doInBackground(Void... params) {

        // Deletion runs first, so the root state changes only after deleteThreats returns without
        // throwing.
        threatSink.deleteThreats(threatModels);
        if (resetRootState) {
            prefs.setRootDetectionState(RootDetectionState.Normal.name());
        }
        return null;
    }

    void enableRootReset() {
        this.resetRootState = true;
    }

}
