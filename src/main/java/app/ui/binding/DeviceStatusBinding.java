/*
 * Binds the device-status dashboard layout without any bound values. mapBindings resolves ten
 * views by id into slots 1 to 10. The private constructor passes them to the parent in the
 * parent's parameter order, gives null for three parameters, and keeps the root layout from slot
 * 0. The dirty flag only records whether executeBindings has run since the last markDirty.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import at.markushi.ui.CircleButton;

import de.telekom.protectmobile.R;

public class DeviceStatusBinding extends DashboardBaseBinding {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Ids occupy slots 1 to 10; slot 0, which no id claims, is the root layout.
     */
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    private long dirtyFlags;
    private final LinearLayout rootLayout;

    static {
        viewsWithIds.put(R.id.phoneTest, 1);
        viewsWithIds.put(R.id.myAppText, 2);
        viewsWithIds.put(R.id.networkText, 3);
        viewsWithIds.put(R.id.bottomLinearLayout, 4);
        viewsWithIds.put(R.id.myDevice, 5);
        viewsWithIds.put(R.id.myDeviceBtn, 6);
        viewsWithIds.put(R.id.myAppBT, 7);
        viewsWithIds.put(R.id.myAppBtn, 8);
        viewsWithIds.put(R.id.myNetworkBT, 9);
        viewsWithIds.put(R.id.myNetworkBtn, 10);
    }

    public DeviceStatusBinding(DataBindingComponent bindingComponent, View root) {
        // Eleven slots: the root plus ten ids.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, includes, viewsWithIds));
    }

    private DeviceStatusBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order is not slot order: slot 4, the bottom layout, comes first and slot 1
        // second to last. The three null arguments give those parent parameters no view for this
        // layout.
        super(bindingComponent, root, 0, (LinearLayout) bindings[4], (LinearLayout) bindings[7], (CircleButton) bindings[8], (TextView) bindings[2], (LinearLayout) bindings[5], (CircleButton) bindings[6], (LinearLayout) bindings[9], (CircleButton) bindings[10], null, null, (TextView) bindings[3], (TextView) bindings[1], null);
        this.dirtyFlags = -1;
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Sets the flag to 1 so hasPendingBindings reports true until the first executeBindings.
        markDirty();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    public void markDirty() {
        synchronized (this) {
            this.dirtyFlags = 1;
        }
        requestRebind();
    }
}
