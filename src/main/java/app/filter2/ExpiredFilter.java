/*
 * Splits a list of actions into matched ones that have not expired and unmatched ones whose expiry
 * time has passed. Each expired action gets a reason and a message in its extras.
 */
package app.filter2;

import java.util.ArrayList;
import java.util.HashMap;

import app.inbox2.ActionEntity;
import filters.ActionFilter;
import filters.FilterResult;

import app.log.D360Logger;
import app.log.TimeUtil;

public class ExpiredFilter implements ActionFilter {

    @Override
    public FilterResult filterActions(ArrayList<ActionEntity> list) {
        FilterResult queue = new FilterResult();
        int now = TimeUtil.currentTimeSeconds();
        for (ActionEntity action : list) {
            D360Logger.debug("[Expired#filterActions()] Action: ID: " + action.getId() + " Backend ID: " + action.getBackendId() + " Payload: " + action.getPayload() + " ExpiresAt: " + action.getExpiresAt());
            // An expiresAt of zero or less means the action never expires. The bound is strict:
            // with now at 1000, an expiresAt of 999 is expired, but 1000 still matches.
            if (action.getExpiresAt() > 0 && action.getExpiresAt() < now) {
                    D360Logger.debug("[Expired#filterActions()] ActionID: " + action.getId() + " BackendId: " + action.getBackendId() +  " does not match!");
                    HashMap<String, String> extras = new HashMap<>();
                    extras.put("reason", "expired");
                    extras.put("message", "action expired at " + action.getExpiresAt());
                    // Replaces any extras the action already had.
                    action.setExtras(extras);
                    queue.addUnmatched(action);
            } else {
                D360Logger.debug("[Expired#filterActions()] ActionID: " + action.getId() + " BackendId: " + action.getBackendId() +  " matches!");
                queue.addMatched(action);
            }
        }
        return queue;
    }

    @Override
    public String getName() {
        return "Expired";
    }

}
