/*
 * Diff event for number attributes. The base class computes added, updated and removed lists once,
 * and dispatch hands each entry to a NumberAttributeListener as a (baseline, current) pair,
 * filling the missing side with null.
 */
package app.visitor;

import profilelisteners.NumberAttributeListener;

import attributes.NumberAttribute;

import com.tealium.collect.attribute.a_2;

final class NumberAttributeDiff extends AttributeDiffer<NumberAttributeListener, NumberAttribute> {
    public NumberAttributeDiff(a_2<NumberAttribute> baseline, a_2<NumberAttribute> current) {
        super(NumberAttributeListener.class, baseline, current);
    }

    @Override
    public void dispatch(NumberAttributeListener l) {
        if (getAdded() != null) {
            for (NumberAttribute onAttributeChanged : getAdded()) {
                // Baseline-side entries go out with a null current value, so listeners can tell
                // this case apart from an update.
                l.onAttributeChanged(onAttributeChanged, null);
            }
        }
        if (getUpdated() != null) {
            for (NumberAttribute next : getUpdated()) {
                // Only the current value is stored in updated. The baseline partner is fetched
                // here through d, using the current attribute's key.
                l.onAttributeChanged((NumberAttribute) getBaseline().d(next.getKey()), next);
            }
        }
        if (getRemoved() != null) {
            for (NumberAttribute numberAttribute : getRemoved()) {
                // Current-side entries go out with a null baseline value.
                l.onAttributeChanged(null, numberAttribute);
            }
        }
    }
}
