/*
 * Binds the subscription-status layout and passes its views to RippleButtonBaseBinding.
 * mapBindings fills eight slots, the LinearLayout root at 0 and seven id-mapped views at 1 to 7.
 * The private constructor casts them in the order the base constructor takes them. Afterwards one
 * dirty bit marks pending work; executeBindings has nothing to bind and only clears it.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;

public class SubscriptionStatusBinding extends RippleButtonBaseBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Each slot here is the bindings index the constructor reads; for example, the subscribe
        // button is slot 7 and the title is slot 1.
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

    public SubscriptionStatusBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private SubscriptionStatusBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's order, not slot order: the RippleBackground from
        // slot 3 comes first and the title from slot 1 comes last.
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
