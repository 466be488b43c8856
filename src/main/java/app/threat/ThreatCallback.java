/*
 * Single-method callback that receives a list of threat actions together with the list of deleted
 * malware models.
 */
package app.threat;

import com.gallarix.core.policy.enums.ThreatAction;
import com.gallarix.core.shared.model.BasicThreatModel;

import java.util.List;

public interface ThreatCallback {
    void onThreatsUpdated(List<ThreatAction> actions, List<BasicThreatModel> deletedMalwareList);
}
