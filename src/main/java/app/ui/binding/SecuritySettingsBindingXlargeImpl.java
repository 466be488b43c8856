/*
 * Binds a settings layout rooted at a LinearLayout with no bound variables. The public constructor
 * has mapBindings collect 32 views by id into a 33-slot array, and the private constructor casts
 * the slots in the order SecuritySettingsBaseBinding's constructor expects and passes them up,
 * keeping only the root itself. A dirty flag set by markAllDirty and cleared by executeBindings is
 * the only binding state, and hasPendingBindings reports whether it is still set.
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

public class SecuritySettingsBindingXlargeImpl extends SecuritySettingsBaseBinding {

    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    /**
     * Slot numbers run from 1 to 32 without gaps, with the root at slot 0; adding a view means
     * giving it a new slot, raising the array size passed to mapBindings and inserting its cast at
     * the superclass's parameter position.
     */
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        viewIdMap.put(R.id.securitySettingsLayout, 1);
        viewIdMap.put(R.id.notificationLayout, 2);
        viewIdMap.put(R.id.enable_notifications, 3);
        viewIdMap.put(R.id.backgroundScanLayout, 4);
        viewIdMap.put(R.id.enable_background_scans, 5);
        viewIdMap.put(R.id.locationLayout, 6);
        viewIdMap.put(R.id.locationIndicatorIcon, 7);
        viewIdMap.put(R.id.storageLayout, 8);
        viewIdMap.put(R.id.storageIndicatorIcon, 9);
        viewIdMap.put(R.id.endOfSecuritySettingsLiner, 10);
        viewIdMap.put(R.id.blockCategoriesLayout, 11);
        viewIdMap.put(R.id.blockCategoriesTitleText, 12);
        viewIdMap.put(R.id.blockCategoriesSummaryText, 13);
        viewIdMap.put(R.id.endOfBlockedCategoriesLiner, 14);
        viewIdMap.put(R.id.summaryNotificationLayout, 15);
        viewIdMap.put(R.id.summaryNotificationClickableLayout, 16);
        viewIdMap.put(R.id.summaryNotificationSectionTitle, 17);
        viewIdMap.put(R.id.summaryNotificationTextView, 18);
        viewIdMap.put(R.id.summaryNotificationIndicatorIcon, 19);
        viewIdMap.put(R.id.endOfSummaryNotificationLiner, 20);
        viewIdMap.put(R.id.subscriptionLinearLayout, 21);
        viewIdMap.put(R.id.subscribeTextView, 22);
        viewIdMap.put(R.id.restorePurchaseTextView, 23);
        viewIdMap.put(R.id.enterActivationCode, 24);
        viewIdMap.put(R.id.support_title_textview, 25);
        viewIdMap.put(R.id.changeDeviceNameTextView, 26);
        viewIdMap.put(R.id.reportABugTextView, 27);
        viewIdMap.put(R.id.contactSupportTextView, 28);
        viewIdMap.put(R.id.tutorialTextView, 29);
        viewIdMap.put(R.id.endOfSupportLiner, 30);
        viewIdMap.put(R.id.demoModeLayout, 31);
        viewIdMap.put(R.id.demoModeButton, 32);
    }

    private final LinearLayout rootLayout;

    private long dirtyBits = -1L;

    public SecuritySettingsBindingXlargeImpl(DataBindingComponent bindingComponent, View root) {
        // 33 must stay one more than the largest slot in viewIdMap, or the array has no room for
        // the last view.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent,
                root, 33, includedLayouts, viewIdMap));
    }

    private SecuritySettingsBindingXlargeImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts jump around the array because they follow the superclass's parameter order:
        // slot 4 (backgroundScanLayout) comes first, then slot 11 (blockCategoriesLayout). Several
        // parameters share a type such as TextView, Switch or View, so a swap between them would
        // still type-check and put views in the wrong fields.
        super(bindingComponent, root, 0,
                (RelativeLayout) bindings[4], (LinearLayout) bindings[11], (TextView) bindings[13], (TextView) bindings[12], (TextView) bindings[26], (TextView) bindings[28], (Button) bindings[32], (LinearLayout) bindings[31], (Switch) bindings[5], (Switch) bindings[3], (View) bindings[14], (View) bindings[10], (View) bindings[20], (View) bindings[30],
                (TextView) bindings[24], (Switch) bindings[7],
                (RelativeLayout) bindings[6],
                (RelativeLayout) bindings[2],
                (TextView) bindings[27],
                (TextView) bindings[23],
                (LinearLayout) bindings[1],
                (Switch) bindings[9],
                (RelativeLayout) bindings[8],
                (TextView) bindings[22],
                (LinearLayout) bindings[21],
                (ConstraintLayout) bindings[16],
                (Switch) bindings[19],
                (RelativeLayout) bindings[15],
                (TextView) bindings[17],
                (TextView) bindings[18],
                (TextView) bindings[25],
                (TextView) bindings[29]);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Replaces the field's initial -1 with 1 and requests the first pass.
        markAllDirty();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // There are no expressions to evaluate, so a pass only clears the flag.
            this.dirtyBits = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        // True from construction until the first pass runs, and again after each markAllDirty
        // until the next pass.
        synchronized (this) {
            if (dirtyBits != 0) {
                return true;
            }
        }
        return false;
    }

    public void markAllDirty() {
        synchronized (this) {
            dirtyBits = 1L;
        }
        requestRebind();
    }
}
