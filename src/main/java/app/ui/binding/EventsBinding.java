/*
 * Binds the events screen without any bound values. mapBindings finds the RecyclerView by id in
 * slot 1 and the root FrameLayout in slot 0, and the parent stores the list view. The constructor
 * ends with markDirty, and executeBindings only resets the dirty flag that hasPendingBindings
 * reads.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import de.telekom.protectmobile.R;

public class EventsBinding extends EventsBaseBinding {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    private long dirtyFlags;
    private final FrameLayout eventsFrameLayout;

    static {
        viewsWithIds.put(R.id.events_recycler_view, 1);
    }

    public EventsBinding(DataBindingComponent bindingComponent, View root) {
        // Two slots: the root plus the one registered id.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, includes, viewsWithIds));
    }

    private EventsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (RecyclerView) bindings[1]);
        // Replaced by 1 in markDirty before the constructor returns; both values make
        // hasPendingBindings true.
        this.dirtyFlags = -1;
        this.eventsFrameLayout = (FrameLayout) bindings[0];
        this.eventsFrameLayout.setTag(null);
        setRootTag(root);
        markDirty();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    public void markDirty() {
        // A plain assignment suffices because this binding tracks only one dirty state.
        synchronized (this) {
            this.dirtyFlags = 1;
        }
        requestRebind();
    }
}
