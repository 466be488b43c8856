/*
 * Diff event for date attributes. The base class computes the changes at construction, and
 * dispatch replays them to a DateAttributeListener as (baseline, current) pairs with null on the
 * missing side, in the order added, updated, removed.
 */
package app.visitor;

import profilelisteners.DateAttributeListener;

import attributes.DateAttribute;

import com.tealium.collect.attribute.a_2;

final class DateAttributeDiff extends AttributeDiffer<DateAttributeListener, DateAttribute> {
    public DateAttributeDiff(a_2<DateAttribute> baseline, a_2<DateAttribute> current) {
        super(DateAttributeListener.class, baseline, current);
    }

    @Override
    public void dispatch(DateAttributeListener l) {
        if (getAdded() != null) {
            for (DateAttribute onAttributeChanged : getAdded()) {
                // Entries in added come from the baseline side, so they are passed as the first
                // argument and the second is null.
                l.onAttributeChanged(onAttributeChanged, null);
            }
        }
        if (getUpdated() != null) {
            for (DateAttribute next : getUpdated()) {
                // The first argument is what the baseline's d returns for the updated attribute's
                // key, the same call the base class used to find the pair.
                l.onAttributeChanged((DateAttribute) getBaseline().d(next.getKey()), next);
            }
        }
        if (getRemoved() != null) {
            for (DateAttribute dateAttribute : getRemoved()) {
                // Entries in removed come from the current side, so they are passed second with
                // null first.
                l.onAttributeChanged(null, dateAttribute);
            }
        }
    }
}
