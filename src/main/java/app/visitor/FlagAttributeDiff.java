/*
 * Diff event for flag attributes. It relies on the base class for the comparison and, in dispatch,
 * calls a FlagAttributeListener once per change with baseline and current values, using null where
 * one side has none.
 */
package app.visitor;

import profilelisteners.FlagAttributeListener;

import attributes.FlagAttribute;

import com.tealium.collect.attribute.a_2;

final class FlagAttributeDiff extends AttributeDiffer<FlagAttributeListener, FlagAttribute> {
    public FlagAttributeDiff(a_2<FlagAttribute> baseline, a_2<FlagAttribute> current) {
        super(FlagAttributeListener.class, baseline, current);
    }

    @Override
    public void dispatch(FlagAttributeListener l) {
        if (getAdded() != null) {
            for (FlagAttribute onAttributeChanged : getAdded()) {
                // Baseline-only attributes from added are reported with null as the current value.
                l.onAttributeChanged(onAttributeChanged, null);
            }
        }
        if (getUpdated() != null) {
            for (FlagAttribute next : getUpdated()) {
                // updated holds the current value. Its baseline partner comes from the baseline's
                // d, called with the same key.
                l.onAttributeChanged((FlagAttribute) getBaseline().d(next.getKey()), next);
            }
        }
        if (getRemoved() != null) {
            for (FlagAttribute flagAttribute : getRemoved()) {
                // Current-side attributes from removed are reported with null as the baseline
                // value.
                l.onAttributeChanged(null, flagAttribute);
            }
        }
    }
}
