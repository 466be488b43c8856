/*
 * Binds the main activity layout, whose root is a CoordinatorLayout, to MainActivityBinding.
 * mapBindings fills four slots, the root first and then the three id-mapped views, and the
 * constructor casts them in the base constructor's order. One dirty bit tracks pending rebinds;
 * executeBindings only clears it, since nothing in the layout is bound to data.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;

public class MainActivityBindingImpl extends MainActivityBinding  {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // These are slots 1 to 3; slot 0 is the root, which is why 4 is passed to mapBindings.
        sViewsWithIds.put(de.telekom.protectmobile.R.id.toolbar, 1);
        sViewsWithIds.put(de.telekom.protectmobile.R.id.appBarLiner, 2);
        sViewsWithIds.put(de.telekom.protectmobile.R.id.nav_host_fragment, 3);
    }
    // views
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout rootLayout;

    public MainActivityBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private MainActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.view.View) bindings[2]
            , (androidx.fragment.app.FragmentContainerView) bindings[3]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            );
        this.rootLayout = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        // The root was found through its binding tag, which is cleared now that the reference is
        // held.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // Setting bit 0x1 marks the layout dirty and makes hasPendingBindings return true
                // until executeBindings runs.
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
