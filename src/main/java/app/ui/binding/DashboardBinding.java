package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;

import de.telekom.protectmobile.R;

/**
 * Binds the risks tutorial screen. It has no expressions.
 */
public class DashboardBinding extends DashboardBaseBinding {

    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.phoneTest, 1);
        sViewsWithIds.put(R.id.myAppText, 2);
        sViewsWithIds.put(R.id.networkText, 3);
        sViewsWithIds.put(R.id.bottomLinearLayout, 4);
        sViewsWithIds.put(R.id.myDevice, 5);
        sViewsWithIds.put(R.id.myDeviceBtn, 6);
        sViewsWithIds.put(R.id.myAppBT, 7);
        sViewsWithIds.put(R.id.myAppBtn, 8);
        sViewsWithIds.put(R.id.myNetworkBT, 9);
        sViewsWithIds.put(R.id.myNetworkBtn, 10);
    }

    private final android.widget.LinearLayout rootLayout;
    private long mDirtyFlags = -1;

    public DashboardBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    private DashboardBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (android.widget.LinearLayout) bindings[4],
                (android.widget.LinearLayout) bindings[7],
                (at.markushi.ui.CircleButton) bindings[8],
                (android.widget.TextView) bindings[2],
                (android.widget.LinearLayout) bindings[5],
                (at.markushi.ui.CircleButton) bindings[6],
                (android.widget.LinearLayout) bindings[9],
                (at.markushi.ui.CircleButton) bindings[10],
                null,
                null,
                (android.widget.TextView) bindings[3],
                (android.widget.TextView) bindings[1],
                null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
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
            return mDirtyFlags != 0;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
