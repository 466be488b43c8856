/*
 * Base for listener events that compare a baseline and a current group of attributes when
 * constructed. The differences are kept in three lists that subclasses replay to listeners in
 * dispatch. Each list stays null until its first entry is added. As a result, hasChanges only
 * checks whether any list exists, and subclasses must null-check each getter before iterating.
 */
package app.visitor;

import app.listener.ListenerEvent;

import attributes.Attribute;

import com.tealium.collect.attribute.a_2;

import java.util.LinkedList;
import java.util.List;

import listeners.UiEventListener;

abstract class AttributeDiffer<L extends UiEventListener, A extends Attribute> extends ListenerEvent<L> {
    /**
     * The baseline is kept so that subclasses can pair each updated attribute with its baseline
     * counterpart when dispatching.
     */
    private final a_2<A> baseline;
    private List<A> added;
    private List<A> removed;
    private List<A> updated;

    AttributeDiffer(Class<L> cls, a_2<A> baseline, a_2<A> current) {
        super(cls);
        this.baseline = baseline;
        computeDiff(baseline, current);
    }

    /**
     * If both sides are null, no list is created and hasChanges is false. If the baseline is null,
     * every current attribute goes to removed. If current is null, every baseline attribute goes
     * to added.
     */
    private void computeDiff(a_2<A> baseline, a_2<A> current) {
        if (baseline == null && current == null) {
            return;
        }
        if (baseline == null) {
            for (A attribute : current) {
                lazyRemoved().add(attribute);
            }
        } else if (current == null) {
            for (A attribute : baseline) {
                lazyAdded().add(attribute);
            }
        } else {
            // Each baseline attribute's key is passed to current's d. A null result puts the
            // baseline attribute in added. A non-null result that is not equal puts the
            // current-side match in updated. For example, with baseline {k=1} and current {k=2},
            // updated ends up as [k=2] and added stays null.
            for (A attribute : baseline) {
                A match = current.d(attribute.getKey());
                if (match == null) {
                    lazyAdded().add(attribute);
                } else if (!attribute.equals(match)) {
                    lazyUpdated().add(match);
                }
            }
            // Second pass: any current attribute for which the baseline's c returns false goes to
            // removed.
            for (A next : current) {
                if (!baseline.c(next)) {
                    lazyRemoved().add(next);
                }
            }
        }
    }

    private List<A> lazyAdded() {
        if (this.added == null) {
            this.added = new LinkedList();
        }
        return this.added;
    }

    private List<A> lazyRemoved() {
        if (this.removed == null) {
            this.removed = new LinkedList();
        }
        return this.removed;
    }

    private List<A> lazyUpdated() {
        if (this.updated == null) {
            this.updated = new LinkedList();
        }
        return this.updated;
    }

    public final boolean hasChanges() {
        return (this.added == null && this.updated == null && this.removed == null) ? false : true;
    }

    protected final a_2<A> getBaseline() {
        return this.baseline;
    }

    protected final List<A> getAdded() {
        return this.added;
    }

    protected final List<A> getRemoved() {
        return this.removed;
    }

    protected final List<A> getUpdated() {
        return this.updated;
    }
}
