/*
 * Concrete binding for the consent dialog. A static table assigns eight view ids to slots 1 to 8,
 * and the public constructor has mapBindings walk the inflated tree into a nine-slot array, with
 * the ConstraintLayout root in slot 0. The private constructor passes the slots to the base class
 * by position and keeps the root. No variables are bound, so the dirty flags only record whether a
 * rebind is still pending.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gallarix.core.R;

public class ConsentDialogBindingImpl extends ConsentDialogBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        // Each value is an index into the array that mapBindings returns; index 0 is left free for
        // the root.
        sViewsWithIds.put(R.id.title, 1);
        sViewsWithIds.put(de.telekom.protectmobile.R.id.subtitle, 2);
        sViewsWithIds.put(de.telekom.protectmobile.R.id.message, 3);
        sViewsWithIds.put(de.telekom.protectmobile.R.id.extensiveMessage, 4);
        sViewsWithIds.put(de.telekom.protectmobile.R.id.image, 5);
        sViewsWithIds.put(de.telekom.protectmobile.R.id.logo, 6);
        sViewsWithIds.put(de.telekom.protectmobile.R.id.consentPageOkButton, 7);
        sViewsWithIds.put(de.telekom.protectmobile.R.id.declineSendAppDataButton, 8);
    }

    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public ConsentDialogBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots hold the root plus the eight ids above. sIncludes is null because the layout
        // includes no other layouts.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private ConsentDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments are matched by position. titleText receives slot 4, the view with id
        // extensiveMessage. Each cast throws ClassCastException if the inflated view has a
        // different type.
        super(bindingComponent, root, 0
                , (android.widget.Button) bindings[7]
                , (android.widget.Button) bindings[8]
                , (android.widget.TextView) bindings[4]
                , (android.widget.ImageView) bindings[5]
                , (android.widget.ImageView) bindings[6]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[2]
                , (android.widget.TextView) bindings[1]
        );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // The mDirtyFlags initializer runs once super returns, so it has already set all ones;
        // this call replaces that value with 0x1 and schedules a single pass.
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
        // With nothing bound, a pass only clears the flags, and hasPendingBindings then reports
        // false.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
