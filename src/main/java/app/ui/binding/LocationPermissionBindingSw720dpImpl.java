package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import de.telekom.protectmobile.R;

/**
 * Binds the location permission screen (smallest width 720dp). visible drives contentFrame, the only view with an
 * expression; it sits in slot 1, which is absent from the id table.
 */
public class LocationPermissionBindingSw720dpImpl extends BaseStatusBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.finish_layout, 2);
        sViewsWithIds.put(R.id.layout, 3);
        sViewsWithIds.put(R.id.locationPermissionText, 4);
        sViewsWithIds.put(R.id.button, 5);
        sViewsWithIds.put(R.id.maybeLater, 6);
    }
    private final android.widget.RelativeLayout rootLayout;

    public LocationPermissionBindingSw720dpImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, includes, sViewsWithIds));
    }
    private LocationPermissionBindingSw720dpImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[5]
            , (android.view.View) bindings[2]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.FrameLayout) bindings[1]
            );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.contentFrame.setTag(null);
        setRootTag(root);
        markDirty();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }
    @Override
    public void setVisible(Boolean visible) {
        this.visible = visible;
        synchronized(this) {
            // Bit 0x1 marks visible as changed. markDirty uses 0x2, and executeBindings acts on
            // either through mask 0x3.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    public void markDirty() {
        synchronized(this) {
            // Assigns rather than ORs, so a pending 0x1 is replaced. Both bits lead to the same
            // rebind, so nothing is skipped.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Boolean visible = this.visible;
        int visibleViewVISIBLEViewGONE = 0;
        boolean visibleValue = false;

        if ((dirtyFlags & 0x3L) != 0) {
                // safeUnbox turns a null visible into false, so contentFrame stays GONE until
                // setVisible(true).
                visibleValue = ViewDataBinding.safeUnbox(visible);
                if((dirtyFlags & 0x3L) != 0) {
                    if(visibleValue) {
                            dirtyFlags |= 0x8L;
                    }
                    else {
                            dirtyFlags |= 0x4L;
                    }
                }
                visibleViewVISIBLEViewGONE = ((visibleValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // false gives GONE, which removes the frame from layout.
            this.contentFrame.setVisibility(visibleViewVISIBLEViewGONE);
        }
    }
    // dirty flag
    private   long mDirtyFlags = -1;
}
