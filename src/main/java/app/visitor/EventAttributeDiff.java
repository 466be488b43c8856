/*
 * Diff event for event attributes. The base class computes the changes when the object is built,
 * and dispatch sends each one to an EventAttributeListener as a (baseline, current) pair, with
 * null for whichever side is absent.
 */
package app.visitor;

import profilelisteners.EventAttributeListener;

import attributes.EventAttribute;

import com.tealium.collect.attribute.a_2;

final class EventAttributeDiff extends AttributeDiffer<EventAttributeListener, EventAttribute> {
    public EventAttributeDiff(a_2<EventAttribute> baseline, a_2<EventAttribute> current) {
        super(EventAttributeListener.class, baseline, current);
    }

    @Override
    public void dispatch(EventAttributeListener l) {
        if (getAdded() != null) {
            for (EventAttribute onAttributeChanged : getAdded()) {
                // added holds baseline-side attributes, so each appears as the first argument with
                // a null second argument.
                l.onAttributeChanged(onAttributeChanged, null);
            }
        }
        if (getUpdated() != null) {
            for (EventAttribute next : getUpdated()) {
                // The baseline partner is fetched by calling d with the current attribute's key,
                // which is the lookup used when the diff was built.
                l.onAttributeChanged((EventAttribute) getBaseline().d(next.getKey()), next);
            }
        }
        if (getRemoved() != null) {
            for (EventAttribute eventAttribute : getRemoved()) {
                // removed holds current-side attributes, passed as the second argument.
                l.onAttributeChanged(null, eventAttribute);
            }
        }
    }
}
