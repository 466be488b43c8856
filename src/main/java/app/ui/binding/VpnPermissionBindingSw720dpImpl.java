/*
 * Concrete VpnPermissionBinding for a layout whose root is a RelativeLayout. Six ids map to slots
 * 1 to 6, and mapBindings builds a seven-slot array. The private constructor passes the views to
 * the base class by position and keeps the root. No variables are bound, so the dirty flags only
 * track a pending rebind.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.telekom.protectmobile.R;

public class VpnPermissionBindingSw720dpImpl extends VpnPermissionBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        sViewsWithIds.put(R.id.finish_layout, 1);
        sViewsWithIds.put(R.id.layout, 2);
        sViewsWithIds.put(R.id.vpnPermissionSubtitle, 3);
        sViewsWithIds.put(R.id.tutorialVpnImage, 4);
        sViewsWithIds.put(R.id.vpnPermissionButton, 5);
        sViewsWithIds.put(R.id.maybeLater, 6);
    }

    // views
    @NonNull
    private final android.widget.RelativeLayout rootLayout;

    public VpnPermissionBindingSw720dpImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots hold the root plus six ids; an id missing from the inflated layout leaves
        // its slot null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private VpnPermissionBindingSw720dpImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Order follows the base constructor, not the ids: slot 6 (maybeLater) is third, and slot
        // 4 (tutorialVpnImage) is cast to FrameLayout. That view must be a FrameLayout or the cast
        // throws ClassCastException.
        super(bindingComponent, root, 0
                , (android.view.View) bindings[1]
                , (android.widget.LinearLayout) bindings[2]
                , (android.widget.TextView) bindings[6]
                , (android.widget.FrameLayout) bindings[4]
                , (android.widget.Button) bindings[5]
                , (android.widget.TextView) bindings[3]
        );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Overwrites the all-ones initial flags, set by the field initializer after super returns,
        // with 0x1 and requests a rebind.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // A pass only clears the flags, so hasPendingBindings returns false until the next
        // invalidateAll.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
