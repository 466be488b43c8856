/*
 * Binds the security settings layout without any bound values. The public constructor asks
 * mapBindings for 33 slots: slot 0 is the root LinearLayout and slots 1 to 32 hold the ids
 * registered in the static table. The private constructor passes all 32 to the parent in the
 * parent's alphabetical parameter order. After that only the dirty flag changes: markDirty sets it
 * and requests a rebind, executeBindings clears it, and hasPendingBindings reads it.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import de.telekom.protectmobile.R;

public class SecuritySettingsBinding extends SecuritySettingsBaseBinding {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Slots group the views by section: notifications, scans, location and storage 1 to 10,
     * blocked categories 11 to 14, summary notification 15 to 20, subscription 21 to 24, support
     * 25 to 30, demo mode 31 and 32.
     */
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    private long dirtyFlags;
    private final LinearLayout rootLayout;

    static {
        viewsWithIds.put(R.id.securitySettingsLayout, 1);
        viewsWithIds.put(R.id.notificationLayout, 2);
        viewsWithIds.put(R.id.enable_notifications, 3);
        viewsWithIds.put(R.id.backgroundScanLayout, 4);
        viewsWithIds.put(R.id.enable_background_scans, 5);
        viewsWithIds.put(R.id.locationLayout, 6);
        viewsWithIds.put(R.id.locationIndicatorIcon, 7);
        viewsWithIds.put(R.id.storageLayout, 8);
        viewsWithIds.put(R.id.storageIndicatorIcon, 9);
        viewsWithIds.put(R.id.endOfSecuritySettingsLiner, 10);
        viewsWithIds.put(R.id.blockCategoriesLayout, 11);
        viewsWithIds.put(R.id.blockCategoriesTitleText, 12);
        viewsWithIds.put(R.id.blockCategoriesSummaryText, 13);
        viewsWithIds.put(R.id.endOfBlockedCategoriesLiner, 14);
        viewsWithIds.put(R.id.summaryNotificationLayout, 15);
        viewsWithIds.put(R.id.summaryNotificationClickableLayout, 16);
        viewsWithIds.put(R.id.summaryNotificationSectionTitle, 17);
        viewsWithIds.put(R.id.summaryNotificationTextView, 18);
        viewsWithIds.put(R.id.summaryNotificationIndicatorIcon, 19);
        viewsWithIds.put(R.id.endOfSummaryNotificationLiner, 20);
        viewsWithIds.put(R.id.subscriptionLinearLayout, 21);
        viewsWithIds.put(R.id.subscribeTextView, 22);
        viewsWithIds.put(R.id.restorePurchaseTextView, 23);
        viewsWithIds.put(R.id.enterActivationCode, 24);
        viewsWithIds.put(R.id.support_title_textview, 25);
        viewsWithIds.put(R.id.changeDeviceNameTextView, 26);
        viewsWithIds.put(R.id.reportABugTextView, 27);
        viewsWithIds.put(R.id.contactSupportTextView, 28);
        viewsWithIds.put(R.id.tutorialTextView, 29);
        viewsWithIds.put(R.id.endOfSupportLiner, 30);
        viewsWithIds.put(R.id.demoModeLayout, 31);
        viewsWithIds.put(R.id.demoModeButton, 32);
    }

    public SecuritySettingsBinding(DataBindingComponent bindingComponent, View root) {
        // 33 is the root slot plus the 32 ids above; a new id needs a new slot number there, a
        // larger count here and a matching cast below.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 33, includes, viewsWithIds));
    }

    private SecuritySettingsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Mapping example: the parent's first parameter, backgroundScanLayout, is slot 4, and its
        // last, tutorialTextView, is slot 29. Slots 10, 12, 13 and 20 are passed but not kept by
        // the parent.
        super(bindingComponent, root, 0, (RelativeLayout) bindings[4], (LinearLayout) bindings[11], (TextView) bindings[13], (TextView) bindings[12], (TextView) bindings[26], (TextView) bindings[28], (Button) bindings[32], (LinearLayout) bindings[31], (Switch) bindings[5], (Switch) bindings[3], (View) bindings[14], (View) bindings[10], (View) bindings[20], (View) bindings[30], (TextView) bindings[24], (Switch) bindings[7], (RelativeLayout) bindings[6], (RelativeLayout) bindings[2], (TextView) bindings[27], (TextView) bindings[23], (LinearLayout) bindings[1], (Switch) bindings[9], (RelativeLayout) bindings[8], (TextView) bindings[22], (LinearLayout) bindings[21], (ConstraintLayout) bindings[16], (Switch) bindings[19], (RelativeLayout) bindings[15], (TextView) bindings[17], (TextView) bindings[18], (TextView) bindings[25], (TextView) bindings[29]);
        this.dirtyFlags = -1;
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the layout's binding tag on the root view; setRootTag then associates the root
        // with this binding.
        this.rootLayout.setTag(null);
        setRootTag(root);
        markDirty();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // No values to apply; the write is locked like the read in hasPendingBindings.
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
            // Sets the flag to 1 so hasPendingBindings reports true until executeBindings runs.
            this.dirtyFlags = 1;
        }
        requestRebind();
    }
}
