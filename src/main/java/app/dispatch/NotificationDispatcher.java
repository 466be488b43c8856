package app.dispatch;

import com.gallarix.core.app_manager.AndroidAppsWrapper;
import com.gallarix.core.policy.enums.ThreatAction;
import com.gallarix.core.shared.model.BasicThreatModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives the outcome of each batch of scanner results once the stored threats are updated.
 */
public interface NotificationDispatcher {
    void onThreatsDetected(ArrayList<BasicThreatModel> listUnmitigatedThreats,
                           boolean forceEnforce,
                           AndroidAppsWrapper androidAppsWrapper,
                           List<BasicThreatModel> listUpdatedThreats,
                           List<ThreatAction> listUpdatedActions);
}
