/*
 * Fans threat updates out to registered ThreatCallback listeners. When onThreatsDetected fires,
 * each listener, in registration order, receives only the updated actions and updated threats. The
 * unmitigated list, the boolean flag and the apps wrapper are ignored.
 */
package threat.listener;

import com.gallarix.core.app_manager.AndroidAppsWrapper;
import com.gallarix.core.policy.enums.ThreatAction;
import com.gallarix.core.shared.model.BasicThreatModel;

import app.dispatch.NotificationDispatcher;
import app.threat.ThreatCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class ThreatListenerHub implements NotificationDispatcher {

    private Collection<ThreatCallback> listeners = new LinkedList<>();

    @Override
    public void onThreatsDetected(ArrayList<BasicThreatModel> listUnmitigatedThreats,
                                  boolean b,
                                  AndroidAppsWrapper androidAppsWrapper,
                                  List<BasicThreatModel> listUpdatedThreats,
                                  List<ThreatAction> listUpdatedActions) {
        for (ThreatCallback listener : listeners) {
            listener.onThreatsUpdated(listUpdatedActions, listUpdatedThreats);
        }
    }

    public void addCallback(ThreatCallback listener) {
        // Duplicates are kept, so a listener added twice is notified twice, and this class offers
        // no way to remove one.
        listeners.add(listener);
    }
}
