/*
 * Diff event for process attributes. After the base class has built the three change lists,
 * dispatch calls a ProcessAttributeListener for every entry, passing baseline then current and
 * using null for an absent side.
 */
package app.visitor;

import profilelisteners.ProcessAttributeListener;

import attributes.ProcessAttribute;

import com.tealium.collect.attribute.a_2;

final class ProcessAttributeDiff extends AttributeDiffer<ProcessAttributeListener, ProcessAttribute> {
    public ProcessAttributeDiff(a_2<ProcessAttribute> baseline, a_2<ProcessAttribute> current) {
        super(ProcessAttributeListener.class, baseline, current);
    }

    @Override
    public void dispatch(ProcessAttributeListener l) {
        if (getAdded() != null) {
            for (ProcessAttribute onAttributeChanged : getAdded()) {
                // added carries baseline-side attributes, reported as (attribute, null).
                l.onAttributeChanged(onAttributeChanged, null);
            }
        }
        if (getUpdated() != null) {
            for (ProcessAttribute next : getUpdated()) {
                // updated keeps only current values, so the baseline value is looked up again
                // through the baseline's d with the same key.
                l.onAttributeChanged((ProcessAttribute) getBaseline().d(next.getKey()), next);
            }
        }
        if (getRemoved() != null) {
            for (ProcessAttribute processAttribute : getRemoved()) {
                // removed carries current-side attributes, reported as (null, attribute).
                l.onAttributeChanged(null, processAttribute);
            }
        }
    }
}
