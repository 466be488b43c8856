package app.visitor;

import profilelisteners.ScopedAttributeListener;

import attributes.ScopedAttribute;

import com.tealium.collect.attribute.a_2;

/**
 * Reports added, then updated, then removed entries; the listener gets (entry, null), (baseline,
 * current) and (null, entry).
 */
final class ScopedAttributeDiff extends AttributeDiffer<ScopedAttributeListener, ScopedAttribute> {
    public ScopedAttributeDiff(a_2<ScopedAttribute> baseline, a_2<ScopedAttribute> current) {
        super(ScopedAttributeListener.class, baseline, current);
    }

    @Override
    public void dispatch(ScopedAttributeListener l) {
        if (getAdded() != null) {
            for (ScopedAttribute onAttributeChanged : getAdded()) {
                l.onAttributeChanged(onAttributeChanged, null);
            }
        }
        if (getUpdated() != null) {
            for (ScopedAttribute next : getUpdated()) {
                l.onAttributeChanged((ScopedAttribute) getBaseline().d(next.getKey()), next);
            }
        }
        if (getRemoved() != null) {
            for (ScopedAttribute scopedAttribute : getRemoved()) {
                l.onAttributeChanged(null, scopedAttribute);
            }
        }
    }
}
