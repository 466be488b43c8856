/*
 * Contract for reporting lists of BasicThreatModel, with separate operations for detections,
 * ignored threats and rescans. The implementation decides how the boolean flags and the apps
 * wrapper are used.
 */
package app.threat;

import com.gallarix.core.app_manager.AndroidAppsWrapper;
import com.gallarix.core.shared.model.BasicThreatModel;

import java.util.List;

/**
 * Reports about threats
 */
public interface ThreatReporter {
    void reportThreats(List<BasicThreatModel> listToSendDetect, boolean addOutOfBandParameter);

    void ignoreThreats(List<BasicThreatModel> listToSendIgnore);

    void rescanThreats(List<BasicThreatModel> list, boolean forceReportIfNotDetected);

    void reportThreatsForApps(List<BasicThreatModel> listToSendDetect, boolean addOutOfBandParameter, boolean scanAllApps, AndroidAppsWrapper appsWrapper);
}
