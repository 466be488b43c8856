/*
 * Binds the deep-link activation layout without any bound values. The public constructor has
 * mapBindings find the text view, progress bar and button by id. The private constructor passes
 * them and the root layout to the abstract parent's fields, then calls markDirty. After that only
 * the dirty flag changes: markDirty sets it and requests a rebind, executeBindings clears it, and
 * hasPendingBindings reports whether it is still set.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import de.telekom.protectmobile.R;

public class ActivationBinding extends DeepLinkActivationFragmentBinding {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Maps each view id to its slot in the array that mapBindings returns; slot 0 is not listed
     * and holds the root layout.
     */
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    private long dirtyFlags;

    static {
        viewsWithIds.put(R.id.activation_text_view, 1);
        viewsWithIds.put(R.id.activation_progress_bar, 2);
        viewsWithIds.put(R.id.activation_button, 3);
    }

    public ActivationBinding(DataBindingComponent bindingComponent, View root) {
        // Four slots: the root layout plus the three ids registered above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, includes, viewsWithIds));
    }

    private ActivationBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order differs from parameter order (button is slot 3, text view slot 1), so each
        // cast must match the id table above.
        super(bindingComponent, root, 0, (Button) bindings[3], (ProgressBar) bindings[2], (TextView) bindings[1], (LinearLayout) bindings[0]);
        this.dirtyFlags = -1;
        this.activationLayout.setTag(null);
        setRootTag(root);
        // Overwrites the -1 set above with 1 and schedules the first binding pass.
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
        synchronized (this) {
            this.dirtyFlags = 1;
        }
        requestRebind();
    }
}
