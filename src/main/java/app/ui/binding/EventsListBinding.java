/*
 * Binds a FrameLayout root that holds one RecyclerView and has no bound variables. mapBindings
 * fills a two-slot array, slot 1 by the id events_recycler_view, and the private constructor hands
 * that view to the superclass. A dirty flag set by markAllDirty and cleared by executeBindings is
 * the only state hasPendingBindings reports.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import de.telekom.protectmobile.R;

public class EventsListBinding extends EventsBaseBinding {

    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        viewIdMap.put(R.id.events_recycler_view, 1);
    }

    private final FrameLayout rootLayout;

    private long dirtyBits = -1L;

    public EventsListBinding(DataBindingComponent bindingComponent, View root) {
        // Size 2 covers the root at slot 0 plus the one mapped id at slot 1.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent,
                root, 2, includedLayouts, viewIdMap));
    }

    private EventsListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (RecyclerView) bindings[1]);
        this.rootLayout = (FrameLayout) bindings[0];
        // The root's tag is cleared, then setRootTag ties this binding to root so it can be looked
        // up from the view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        markAllDirty();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyBits = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyBits != 0) {
                return true;
            }
        }
        return false;
    }

    public void markAllDirty() {
        synchronized (this) {
            dirtyBits = 1L;
        }
        requestRebind();
    }
}
