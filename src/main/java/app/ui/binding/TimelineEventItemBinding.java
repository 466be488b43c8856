/*
 * Binds a LinearLayout-rooted row with no bound variables, using the same seven view ids, slot
 * numbers and constructor cast order as TimelineEventBinding. mapBindings fills an eight-slot
 * array, the private constructor hands the casts to IconTextRowBaseBinding, and a dirty flag set
 * by markAllDirty and cleared by executeBindings is all hasPendingBindings reports.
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

public class TimelineEventItemBinding extends IconTextRowBaseBinding {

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

    public TimelineEventItemBinding(DataBindingComponent bindingComponent, View root) {
        // The array size is the root slot plus the seven mapped ids.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent,
                root, 8, includedLayouts, viewIdMap));
    }

    private TimelineEventItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (View) bindings[4], (TextView) bindings[7], (View) bindings[2], (ImageView) bindings[3], (View) bindings[5], (TextView) bindings[6], (View) bindings[1]);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // The initial -1 is overwritten with 1 here, and the first pass is requested.
        markAllDirty();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // With no expressions to apply, a pass only clears the flag.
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
