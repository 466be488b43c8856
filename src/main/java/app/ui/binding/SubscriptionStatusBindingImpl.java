/*
 * Fills the RippleButtonBaseBinding fields from an inflated subscription-status layout. The public
 * constructor lets mapBindings place the LinearLayout root in slot 0 and seven views found by id
 * in slots 1 to 7. The private constructor casts those slots in the base constructor's order and
 * keeps the root itself. A single dirty bit drives rebinding, and executeBindings, having no data
 * to apply, just resets it.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;

public class SubscriptionStatusBindingImpl extends RippleButtonBaseBinding  {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // There are eight slots in all: one for each id here plus slot 0 for the root, matching
        // the 8 passed to mapBindings.
        sViewsWithIds.put(de.telekom.protectmobile.R.id.subscriptionTitle, 1);
        sViewsWithIds.put(de.telekom.protectmobile.R.id.subscriptionSubTitle, 2);
        sViewsWithIds.put(de.telekom.protectmobile.R.id.notSecured, 3);
        sViewsWithIds.put(de.telekom.protectmobile.R.id.statusView, 4);
        sViewsWithIds.put(de.telekom.protectmobile.R.id.statusCircle, 5);
        sViewsWithIds.put(de.telekom.protectmobile.R.id.statusIcon, 6);
        sViewsWithIds.put(de.telekom.protectmobile.R.id.subscribeButton, 7);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public SubscriptionStatusBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private SubscriptionStatusBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The two ImageViews come from slots 5 and 6 as the second and third arguments. Swapping
        // those indexes would still compile but exchange the images.
        super(bindingComponent, root, 0
            , (com.velrino.shared.view.RippleBackground) bindings[3]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.Button) bindings[7]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the tag that mapBindings used to find the root.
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
