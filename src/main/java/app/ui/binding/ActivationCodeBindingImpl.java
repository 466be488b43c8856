/*
 * Fills ActivationCodeBinding from an inflated layout. mapBindings walks the view tree into a slot
 * array using the static id table, and the private constructor casts each slot into the matching
 * base field. A single dirty bit then runs the rebind cycle; the layout has no bound expressions,
 * so executeBindings only resets that bit.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;

public class ActivationCodeBindingImpl extends ActivationCodeBinding  {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Ids go to slots 1 to 5 and slot 0 holds the root view, so mapBindings is asked for 6
        // slots.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(de.telekom.protectmobile.R.id.to_app_name, 1);
        sViewsWithIds.put(de.telekom.protectmobile.R.id.image, 2);
        sViewsWithIds.put(de.telekom.protectmobile.R.id.activation_code_edit_text, 3);
        sViewsWithIds.put(de.telekom.protectmobile.R.id.activate_button, 4);
        sViewsWithIds.put(de.telekom.protectmobile.R.id.activation_code_progress_bar, 5);
    }

    public ActivationCodeBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ActivationCodeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order is not argument order: the button is the first view argument but sits in slot
        // 4, so each cast must follow the id table.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[4]
            , (android.widget.EditText) bindings[3]
            , (android.widget.LinearLayout) bindings[0]
            , (androidx.core.widget.ContentLoadingProgressBar) bindings[5]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.rootLayout.setTag(null);
        // Records this binding on the root view so the binding can be found from that view.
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
