/*
 * Holds the set of trigger event names in memory, empty until set; the setter keeps the given set
 * reference as is.
 */
package rtt;

import kotlin.collections.SetsKt;

import java.util.Set;

public final class TriggerEventsCache {

    private Set<String> triggerEvents = SetsKt.emptySet();

    public final Set<String> getTriggerEvents() {
        return triggerEvents;
    }

    public final void setTriggerEvents(Set<String> triggerEvents) {
        this.triggerEvents = triggerEvents;
    }
}
