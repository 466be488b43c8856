/*
 * Storage-permission binding whose root is a RelativeLayout. Six ids map to slots 1 to 6, and
 * mapBindings returns a seven-slot array with the root in slot 0. The private constructor hands
 * the slots to StoragePermissionBinding in its parameter order and keeps the root. Without bound
 * variables, the dirty flags only mark that a rebind is pending.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.telekom.protectmobile.R;

public class StoragePermissionLayoutBindingImpl extends StoragePermissionBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        sViewsWithIds.put(R.id.finish_layout, 1);
        sViewsWithIds.put(R.id.layout, 2);
        sViewsWithIds.put(R.id.storagePermissionSubtitle, 3);
        sViewsWithIds.put(R.id.tutorialStorageImage, 4);
        sViewsWithIds.put(R.id.readWriteExternalStoragePermissionButton, 5);
        sViewsWithIds.put(R.id.maybeLater, 6);
    }

    // views
    @NonNull
    private final android.widget.RelativeLayout rootLayout;

    public StoragePermissionLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots hold the root and the six ids. A null slot from a missing id passes through
        // its cast as null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private StoragePermissionLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments are positional: slot 6 fills maybeLater, slot 5 the permission button and slot
        // 3 the subtitle. Each cast throws ClassCastException if the layout holds another view
        // type.
        super(bindingComponent, root, 0
                , (android.view.View) bindings[1]
                , (android.widget.LinearLayout) bindings[2]
                , (android.widget.TextView) bindings[6]
                , (android.widget.Button) bindings[5]
                , (android.widget.TextView) bindings[3]
                , (android.view.View) bindings[4]
        );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // The root's tag is cleared once mapping is done; setRootTag then attaches this binding to
        // the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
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
        synchronized (this) {
            // A pass only resets the flags, so hasPendingBindings is false afterwards.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
