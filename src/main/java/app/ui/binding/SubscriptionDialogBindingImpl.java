/*
 * Binds the subscription dialog and drives view visibility from two nullable Boolean flags.
 * Eighteen view ids map to slots 6 to 23, while slots 0 to 5 have no id entry and are filled by
 * mapBindings through view tags. The private constructor passes the slots to DetailsBinding, keeps
 * two ConstraintLayouts and clears the tags. Each setter stores its value, sets a dirty bit and
 * requests a rebind. executeBindings snapshots and clears the bits under the lock, then updates
 * only the views whose flag bit is set, with 0x4 from invalidateAll marking both groups.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.telekom.protectmobile.R;

public class SubscriptionDialogBindingImpl extends DetailsBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        sViewsWithIds.put(R.id.image_view, 6);
        sViewsWithIds.put(R.id.subscription_dialog_title, 7);
        sViewsWithIds.put(R.id.purchase_subscription, 8);
        sViewsWithIds.put(R.id.subscription_name, 9);
        sViewsWithIds.put(R.id.plans, 10);
        sViewsWithIds.put(R.id.monthly_plan, 11);
        sViewsWithIds.put(R.id.monthly_price, 12);
        sViewsWithIds.put(R.id.monthly, 13);
        sViewsWithIds.put(R.id.yearly_plan, 14);
        sViewsWithIds.put(R.id.save_percentages, 15);
        sViewsWithIds.put(R.id.yearly_price, 16);
        sViewsWithIds.put(R.id.yearly, 17);
        sViewsWithIds.put(R.id.purchase, 18);
        sViewsWithIds.put(R.id.current_plan_title, 19);
        sViewsWithIds.put(R.id.current_plan, 20);
        sViewsWithIds.put(R.id.additional_registration_options, 21);
        sViewsWithIds.put(R.id.restore_purchase, 22);
        sViewsWithIds.put(R.id.enter_activation_code, 23);
    }

    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout secondaryLayout;

    public SubscriptionDialogBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Twenty-four slots hold the six tagged views plus the eighteen ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }

    private SubscriptionDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments are positional casts: slot 4 is the ContentLoadingProgressBar and slot 10 a
        // ConstraintLayout. A type mismatch in the inflated layout throws ClassCastException.
        super(bindingComponent, root, 0
                , (android.widget.TextView) bindings[5]
                , (android.widget.LinearLayout) bindings[21]
                , (android.widget.TextView) bindings[20]
                , (android.widget.TextView) bindings[19]
                , (android.widget.LinearLayout) bindings[3]
                , (android.widget.TextView) bindings[23]
                , (android.widget.TextView) bindings[2]
                , (android.widget.ImageView) bindings[6]
                , (android.widget.TextView) bindings[13]
                , (android.widget.LinearLayout) bindings[11]
                , (android.widget.TextView) bindings[12]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
                , (androidx.core.widget.ContentLoadingProgressBar) bindings[4]
                , (android.widget.Button) bindings[18]
                , (android.widget.LinearLayout) bindings[8]
                , (android.widget.TextView) bindings[22]
                , (android.widget.TextView) bindings[15]
                , (android.widget.TextView) bindings[7]
                , (android.widget.TextView) bindings[9]
                , (android.widget.TextView) bindings[17]
                , (android.widget.LinearLayout) bindings[14]
                , (android.widget.TextView) bindings[16]
        );
        // These views were located through their tags, which mapping no longer needs, so the tags
        // are cleared.
        this.titleText.setTag(null);
        this.firstSectionLayout.setTag(null);
        this.secondValueText.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.secondaryLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.secondaryLayout.setTag(null);
        this.loadingBar.setTag(null);
        setRootTag(root);
        // Bit 0x4 is inside both masks, 0x5 and 0x6, so the first pass applies both flags. With
        // both still null, safeUnbox yields false: titleText, loadingBar and secondValueText end
        // VISIBLE, while secondaryLayout and firstSectionLayout end GONE.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // 0x4 is the bit for every variable; 0x1 and 0x2 belong to the single flag fields, so
            // this value alone triggers both blocks of executeBindings.
            mDirtyFlags = 0x4L;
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
    public void setPrimaryFlag(@Nullable java.lang.Boolean PrimaryFlag) {
        this.secondaryFlag = PrimaryFlag;
        synchronized(this) {
            // OR keeps bits already pending from the other setter. 0x2 is the bit that
            // executeBindings tests, together with 0x4, before reading the secondaryFlag field.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setSecondaryFlag(@Nullable java.lang.Boolean SecondaryFlag) {
        this.primaryFlag = SecondaryFlag;
        synchronized(this) {
            // 0x1 is the bit tested, together with 0x4, before the primaryFlag field is read.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // The snapshot and clear use the same lock as the setters. A setter running during this
        // pass therefore sets its bit in mDirtyFlags again and triggers another pass instead of
        // being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean primaryFlag = this.primaryFlag;
        boolean androidxDatabindingViewDataBindingSafeUnboxPrimaryFlag = false;
        int primaryFlagViewVISIBLEViewGONE = 0;
        int androidxDatabindingViewDataBindingSafeUnboxPrimaryFlagViewGONEViewVISIBLE = 0;
        java.lang.Boolean secondaryFlag = this.secondaryFlag;
        boolean androidxDatabindingViewDataBindingSafeUnboxSecondaryFlag = false;
        int secondaryFlagViewGONEViewVISIBLE = 0;
        int androidxDatabindingViewDataBindingSafeUnboxSecondaryFlagSecondaryFlagViewVISIBLEViewGONE = 0;

        // Mask 0x5 is the primaryFlag bit 0x1 plus the invalidateAll bit 0x4. safeUnbox turns a
        // null Boolean into false.
        if ((dirtyFlags & 0x5L) != 0) {



                    // read androidx.databinding.ViewDataBinding.safeUnbox(primaryFlag)
                    androidxDatabindingViewDataBindingSafeUnboxPrimaryFlag = androidx.databinding.ViewDataBinding.safeUnbox(primaryFlag);
                if((dirtyFlags & 0x5L) != 0) {
                    if(androidxDatabindingViewDataBindingSafeUnboxPrimaryFlag) {
                            // These branch bits go into the local dirtyFlags only; mDirtyFlags is
                            // not written here.
                            dirtyFlags |= 0x100L;
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                            dirtyFlags |= 0x200L;
                    }
                }
                    // read androidx.databinding.ViewDataBinding.safeUnbox(primaryFlag) ? View.VISIBLE : View.GONE
                    primaryFlagViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxPrimaryFlag) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                    // read androidx.databinding.ViewDataBinding.safeUnbox(primaryFlag) ? View.GONE : View.VISIBLE
                    androidxDatabindingViewDataBindingSafeUnboxPrimaryFlagViewGONEViewVISIBLE = ((androidxDatabindingViewDataBindingSafeUnboxPrimaryFlag) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        // Mask 0x6 is the secondaryFlag bit 0x2 plus 0x4. A lone setSecondaryFlag call leaves only
        // 0x1, which fails this test, so firstSectionLayout and secondValueText keep their
        // visibility.
        if ((dirtyFlags & 0x6L) != 0) {



                    // read androidx.databinding.ViewDataBinding.safeUnbox(secondaryFlag)
                    androidxDatabindingViewDataBindingSafeUnboxSecondaryFlag = androidx.databinding.ViewDataBinding.safeUnbox(secondaryFlag);
                if((dirtyFlags & 0x6L) != 0) {
                    if(androidxDatabindingViewDataBindingSafeUnboxSecondaryFlag) {
                            dirtyFlags |= 0x10L;
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x8L;
                            dirtyFlags |= 0x20L;
                    }
                }
                    // read androidx.databinding.ViewDataBinding.safeUnbox(secondaryFlag) ? View.GONE : View.VISIBLE
                    secondaryFlagViewGONEViewVISIBLE = ((androidxDatabindingViewDataBindingSafeUnboxSecondaryFlag) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                    // read androidx.databinding.ViewDataBinding.safeUnbox(secondaryFlag) ? View.VISIBLE : View.GONE
                    androidxDatabindingViewDataBindingSafeUnboxSecondaryFlagSecondaryFlagViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxSecondaryFlag) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // With primaryFlag true, titleText and loadingBar become GONE and secondaryLayout VISIBLE;
        // false does the reverse. This pass therefore never leaves the progress bar and
        // secondaryLayout both VISIBLE.
        if ((dirtyFlags & 0x5L) != 0) {

            this.titleText.setVisibility(androidxDatabindingViewDataBindingSafeUnboxPrimaryFlagViewGONEViewVISIBLE);
            this.secondaryLayout.setVisibility(primaryFlagViewVISIBLEViewGONE);
            this.loadingBar.setVisibility(androidxDatabindingViewDataBindingSafeUnboxPrimaryFlagViewGONEViewVISIBLE);
        }
        // With secondaryFlag true, firstSectionLayout becomes VISIBLE and secondValueText GONE;
        // false or null gives the reverse.
        if ((dirtyFlags & 0x6L) != 0) {

            this.firstSectionLayout.setVisibility(androidxDatabindingViewDataBindingSafeUnboxSecondaryFlagSecondaryFlagViewVISIBLEViewGONE);
            this.secondValueText.setVisibility(secondaryFlagViewGONEViewVISIBLE);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
