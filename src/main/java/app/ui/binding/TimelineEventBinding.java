/*
 * Binds a LinearLayout-rooted row with no bound variables. mapBindings gathers seven views by id
 * into an eight-slot array, and the private constructor passes them to IconTextRowBaseBinding in
 * that class's parameter order. The view ids and cast order match TimelineEventItemBinding
 * exactly. The dirty flag is set by markAllDirty in the constructor and cleared by the first
 * executeBindings pass, and hasPendingBindings reports it.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import de.telekom.protectmobile.R;

public class TimelineEventBinding extends IconTextRowBaseBinding {

    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        viewIdMap.put(R.id.topLineView, 1);
        viewIdMap.put(R.id.eventCircleView, 2);
        viewIdMap.put(R.id.eventImageView, 3);
        viewIdMap.put(R.id.bottomLineView, 4);
        viewIdMap.put(R.id.gapLineView, 5);
        viewIdMap.put(R.id.titleTextView, 6);
        viewIdMap.put(R.id.dateTextView, 7);
    }

    private final LinearLayout rootLayout;

    private long dirtyBits = -1L;

    public TimelineEventBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent,
                root, 8, includedLayouts, viewIdMap));
    }

    private TimelineEventBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (View) bindings[4], (TextView) bindings[7], (View) bindings[2], (ImageView) bindings[3], (View) bindings[5], (TextView) bindings[6], (View) bindings[1]);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Replaces the field's initial -1 with 1 and schedules the first pass.
        markAllDirty();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Nothing is written to the views, so a pass only clears the flag that markAllDirty
            // set.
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
