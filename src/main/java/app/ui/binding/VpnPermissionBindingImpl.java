/*
 * Builds VpnPermissionBinding from an inflated layout with a RelativeLayout root. mapBindings
 * gathers seven slots, the root at 0 and six id-mapped views at 1 to 6. The private constructor
 * casts them in the base constructor's order, then tags the root and requests a first rebind. The
 * single dirty bit only tracks whether a rebind is pending, since executeBindings has no values to
 * apply.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;

public class VpnPermissionBindingImpl extends VpnPermissionBinding  {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // The slot given to each id is the bindings index read in the constructor below; the 7
        // slots cover these six views and the root.
        sViewsWithIds.put(de.telekom.protectmobile.R.id.finish_layout, 1);
        sViewsWithIds.put(de.telekom.protectmobile.R.id.layout, 2);
        sViewsWithIds.put(de.telekom.protectmobile.R.id.vpnPermissionSubtitle, 3);
        sViewsWithIds.put(de.telekom.protectmobile.R.id.tutorialVpnImage, 4);
        sViewsWithIds.put(de.telekom.protectmobile.R.id.vpnPermissionButton, 5);
        sViewsWithIds.put(de.telekom.protectmobile.R.id.maybeLater, 6);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout rootLayout;

    public VpnPermissionBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private VpnPermissionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // For example, the maybe-later text is slot 6 but the third argument, and the FrameLayout
        // from slot 4 is the fourth.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[1]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.TextView) bindings[6]
            , (android.widget.FrameLayout) bindings[4]
            , (android.widget.Button) bindings[5]
            , (android.widget.TextView) bindings[3]
            );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // Clears the root's binding tag now that the reference is stored.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
