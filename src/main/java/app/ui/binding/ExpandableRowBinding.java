/*
 * Binds the expandable row layout and applies one variable, expanded, to three views. When it is
 * true, two plain Views become VISIBLE and a LinearLayout's gravity becomes CENTER_VERTICAL; when
 * it is false or null, the two Views are GONE and the gravity is CENTER. setExpanded sets dirty
 * bit 1 and markAllDirty sets bit 2, each requesting a rebind; executeBindings takes and clears
 * the bits under the lock, then writes the views if either bit was set.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import de.telekom.protectmobile.R;

public class ExpandableRowBinding extends ExpandableRowBaseBinding {

    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    /**
     * Ids start at slot 4 because slots 1 to 3 are filled by mapBindings from views tagged for
     * binding rather than from ids; 31 is the highest slot, hence an array of 32.
     */
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        viewIdMap.put(R.id.spaceView, 4);
        viewIdMap.put(R.id.mainLayout, 5);
        viewIdMap.put(R.id.leftLineView, 6);
        viewIdMap.put(R.id.firstView, 7);
        viewIdMap.put(R.id.leftImageView, 8);
        viewIdMap.put(R.id.rowTitleSpaceView, 9);
        viewIdMap.put(R.id.lblListHeader, 10);
        viewIdMap.put(R.id.clickableIconImageView, 11);
        viewIdMap.put(R.id.secondView, 12);
        viewIdMap.put(R.id.apkName, 13);
        viewIdMap.put(R.id.securityAnalysisMessage, 14);
        viewIdMap.put(R.id.subRowRV, 15);
        viewIdMap.put(R.id.recommendedStepsTitle, 16);
        viewIdMap.put(R.id.recommendedStepsMessage, 17);
        viewIdMap.put(R.id.urlFilteringLayout, 18);
        viewIdMap.put(R.id.urlFilteringSwitchText, 19);
        viewIdMap.put(R.id.urlFilteringSwitch, 20);
        viewIdMap.put(R.id.internal_buttons, 21);
        viewIdMap.put(R.id.button_explanation, 22);
        viewIdMap.put(R.id.button, 23);
        viewIdMap.put(R.id.second_button_layout, 24);
        viewIdMap.put(R.id.second_button_explanation, 25);
        viewIdMap.put(R.id.second_button, 26);
        viewIdMap.put(R.id.muteOnClick, 27);
        viewIdMap.put(R.id.muteImageView, 28);
        viewIdMap.put(R.id.unmuteImageView, 29);
        viewIdMap.put(R.id.muteTextView, 30);
        viewIdMap.put(R.id.rowBottomDivider, 31);
    }

    private final LinearLayout rootLayout;

    /**
     * These three views, from slots 1 to 3, are the ones the expanded value writes to; they are
     * kept here and not exposed through the base class.
     */
    private final View mboundView1;

    private final LinearLayout mboundView2;

    private final View mboundView3;

    /**
     * Bit 1 means expanded changed, bit 2 means a full refresh; starts at -1, but markAllDirty
     * overwrites it with 2 in the constructor.
     */
    private long dirtyBits = -1L;

    public ExpandableRowBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent,
                root, 32, includedLayouts, viewIdMap));
    }

    private ExpandableRowBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (TextView) bindings[13],
                (Button) bindings[23],
                (TextView) bindings[22],
                (ImageView) bindings[11],
                (LinearLayout) bindings[7],
                (LinearLayout) bindings[21],
                (TextView) bindings[10],
                (ImageView) bindings[8],
                (View) bindings[6],
                (RelativeLayout) bindings[5],
                (ImageView) bindings[28],
                (LinearLayout) bindings[27],
                (TextView) bindings[30],
                (TextView) bindings[17],
                (TextView) bindings[16],
                (View) bindings[31],
                (View) bindings[9],
                (Button) bindings[26],
                (TextView) bindings[25],
                (LinearLayout) bindings[24],
                (LinearLayout) bindings[12],
                (TextView) bindings[14],
                (View) bindings[4],
                (RecyclerView) bindings[15],
                (ImageView) bindings[29],
                (RelativeLayout) bindings[18],
                (Switch) bindings[20],
                (TextView) bindings[19]);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Each view's binding tag is cleared once the view is captured.
        this.mboundView1 = (View) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (View) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        markAllDirty();
    }

    @Override
    protected void executeBindings() {
        long dirtyBits;
        synchronized (this) {
            // Copies and clears the bits in one locked step, so a setExpanded call during this
            // pass sets a fresh bit and leads to another pass instead of being lost.
            dirtyBits = this.dirtyBits;
            this.dirtyBits = 0;
        }
        java.lang.Boolean expanded = this.expanded;
        // These defaults stay only when neither bit is set, and then the writes below are skipped
        // as well.
        int expandedInternalButtonsViewVISIBLEViewGONE = 0;
        int expandedInternalButtonsAndroidGravityCENTER_VERTICALAndroidGravityCENTER = 0;

        // Mask 3 covers bits 1 and 2, so either setExpanded or markAllDirty recomputes the values.
        // Example: after setExpanded(true) the bits are 1, 1 & 3 = 1, expandedBooleanValue is
        // true, and the views get VISIBLE and CENTER_VERTICAL.
        if ((dirtyBits & 3L) != 0) {
            // read expanded.booleanValue()
            boolean expandedBooleanValue = androidx.databinding.ViewDataBinding.safeUnbox(expanded);
            // Records in the local copy which outcome was taken: 8 and 32 for true, 4 and 16 for
            // false.
            if ((dirtyBits & 3L) != 0) {
                if (expandedBooleanValue) {
                    dirtyBits |= 8L;
                    dirtyBits |= 32L;
                } else {
                    dirtyBits |= 4L;
                    dirtyBits |= 16L;
                }
            }

            // read expanded.booleanValue() ? View.VISIBLE : View.GONE
            expandedInternalButtonsViewVISIBLEViewGONE = expandedBooleanValue ? android.view.View.VISIBLE : android.view.View.GONE;
            // read expanded.booleanValue() ? Gravity.CENTER_VERTICAL : Gravity.CENTER
            expandedInternalButtonsAndroidGravityCENTER_VERTICALAndroidGravityCENTER = expandedBooleanValue ? android.view.Gravity.CENTER_VERTICAL : android.view.Gravity.CENTER;
        }
        // The same mask gates the writes, so a pass with neither bit leaves all three views
        // untouched.
        if ((dirtyBits & 3L) != 0) {
            this.mboundView1.setVisibility(expandedInternalButtonsViewVISIBLEViewGONE);
            this.mboundView2.setGravity(expandedInternalButtonsAndroidGravityCENTER_VERTICALAndroidGravityCENTER);
            this.mboundView3.setVisibility(expandedInternalButtonsViewVISIBLEViewGONE);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyBits != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setExpanded(Boolean expanded) {
        // The field is written before the bit is set under the lock, so a pass that takes bit 1
        // under the same lock reads the new value.
        this.expanded = expanded;
        synchronized (this) {
            dirtyBits |= 1L;
        }
        // Tells property-change callbacks registered on this binding that property id 2 changed.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    public void markAllDirty() {
        synchronized (this) {
            // Assigns rather than ORs, so a pending bit 1 is replaced by bit 2; since the mask
            // tests both, the pass still applies the current expanded value.
            dirtyBits = 2L;
        }
        requestRebind();
    }
}
