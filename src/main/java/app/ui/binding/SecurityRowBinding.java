/*
 * Binds an expandable security row layout: the view lookup hands 28 id-mapped views to
 * ExpandableRowBaseBinding and keeps four others itself. The only bound variable is expanded.
 * setExpanded and refresh set bits in mDirtyFlags and request a rebind; executeBindings then takes
 * and clears those bits under the lock, shows or hides both dividers and switches the content
 * gravity. The constructor calls refresh so the first rebind applies the current expanded value.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import de.telekom.protectmobile.R;

public class SecurityRowBinding extends ExpandableRowBaseBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Ids map to slots 4 to 31 in the bindings array. Slots 0 to 3 are the root, first divider,
   * content layout and second divider, which have no entry in this map.
   */
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.spaceView, 4);
    sViewsWithIds.put(R.id.mainLayout, 5);
    sViewsWithIds.put(R.id.leftLineView, 6);
    sViewsWithIds.put(R.id.firstView, 7);
    sViewsWithIds.put(R.id.leftImageView, 8);
    sViewsWithIds.put(R.id.rowTitleSpaceView, 9);
    sViewsWithIds.put(R.id.lblListHeader, 10);
    sViewsWithIds.put(R.id.clickableIconImageView, 11);
    sViewsWithIds.put(R.id.secondView, 12);
    sViewsWithIds.put(R.id.apkName, 13);
    sViewsWithIds.put(R.id.securityAnalysisMessage, 14);
    sViewsWithIds.put(R.id.subRowRV, 15);
    sViewsWithIds.put(R.id.recommendedStepsTitle, 16);
    sViewsWithIds.put(R.id.recommendedStepsMessage, 17);
    sViewsWithIds.put(R.id.urlFilteringLayout, 18);
    sViewsWithIds.put(R.id.urlFilteringSwitchText, 19);
    sViewsWithIds.put(R.id.urlFilteringSwitch, 20);
    sViewsWithIds.put(R.id.internal_buttons, 21);
    sViewsWithIds.put(R.id.button_explanation, 22);
    sViewsWithIds.put(R.id.button, 23);
    sViewsWithIds.put(R.id.second_button_layout, 24);
    sViewsWithIds.put(R.id.second_button_explanation, 25);
    sViewsWithIds.put(R.id.second_button, 26);
    sViewsWithIds.put(R.id.muteOnClick, 27);
    sViewsWithIds.put(R.id.muteImageView, 28);
    sViewsWithIds.put(R.id.unmuteImageView, 29);
    sViewsWithIds.put(R.id.muteTextView, 30);
    sViewsWithIds.put(R.id.rowBottomDivider, 31);
  }

  // views
  private final LinearLayout mRoot;
  private final View mFirstDivider;
  private final LinearLayout mContentLayout;
  private final View mSecondDivider;

  /**
   * Bit 0x1 marks a change to expanded and 0x2 a full refresh. The starting value -1 has every bit
   * set, so bindings are pending until the first execution.
   */
  private long mDirtyFlags = -1L;

  public SecurityRowBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 32, sIncludes,
        sViewsWithIds));
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized (this) {
      // Copies and clears under the lock, so a setExpanded running meanwhile sets bits for the
      // next pass instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.Boolean expanded = this.expanded;

    int expandedFirstDividerVisibility = 0;
    int expandedContentLayoutGravity = 0;
    int expandedSecondDividerVisibility = 0;
    boolean expandedValue = false;
    int expandedViewGONEViewVISIBLE = 0;
    int expandedGravityCenterVerticalOrCenter = 0;

    // The 0x3 mask covers both the expanded bit and the refresh bit, so either one causes the
    // views to be recomputed.
    if ((dirtyFlags & 0x3L) != 0) {
      // safeUnbox turns a null Boolean into false, so a row with no expanded value shows as
      // collapsed.
      expandedValue =
          ViewDataBinding.safeUnbox(expanded);
      if ((dirtyFlags & 0x3L) != 0) {
        if (expandedValue) {
          dirtyFlags |= 0x8L;
          dirtyFlags |= 0x20L;
        } else {
          dirtyFlags |= 0x4L;
          dirtyFlags |= 0x10L;
        }
      }
      // Example: expanded true gives VISIBLE dividers and CENTER_VERTICAL gravity; false or null
      // gives GONE dividers and CENTER gravity.
      expandedViewGONEViewVISIBLE =
          ((expandedValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
      expandedGravityCenterVerticalOrCenter =
          ((expandedValue) ? (android.view.Gravity.CENTER_VERTICAL) : (android.view.Gravity.CENTER));
    }
    if ((dirtyFlags & 0x3L) != 0) {
      expandedFirstDividerVisibility = expandedViewGONEViewVISIBLE;
      expandedContentLayoutGravity = expandedGravityCenterVerticalOrCenter;
      expandedSecondDividerVisibility = expandedViewGONEViewVISIBLE;
    }

    if ((dirtyFlags & 0x3L) != 0) {
      // Both dividers always get the same visibility, so they appear and disappear together.
      this.mFirstDivider.setVisibility(expandedFirstDividerVisibility);
      this.mContentLayout.setGravity(expandedContentLayoutGravity);
      this.mSecondDivider.setVisibility(expandedSecondDividerVisibility);
    }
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
  public void setExpanded(java.lang.Boolean Expanded) {
    // The field is set before the bit, so executeBindings, which reads this.expanded after taking
    // the flags, sees the new value.
    this.expanded = Expanded;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    // Notifies observers of property id 2 before the rebind is requested.
    notifyPropertyChanged(2);
    super.requestRebind();
  }

  public void refresh() {
    synchronized (this) {
      // Assigns rather than ORs, replacing any pending bits with the refresh bit, which still
      // falls inside the 0x3 mask.
      mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  private SecurityRowBinding(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[13]
        , (android.widget.Button) bindings[23]
        , (android.widget.TextView) bindings[22]
        , (android.widget.ImageView) bindings[11]
        , (android.widget.LinearLayout) bindings[7]
        , (android.widget.LinearLayout) bindings[21]
        , (android.widget.TextView) bindings[10]
        , (android.widget.ImageView) bindings[8]
        , (android.view.View) bindings[6]
        , (android.widget.RelativeLayout) bindings[5]
        , (android.widget.ImageView) bindings[28]
        , (android.widget.LinearLayout) bindings[27]
        , (android.widget.TextView) bindings[30]
        , (android.widget.TextView) bindings[17]
        , (android.widget.TextView) bindings[16]
        , (android.view.View) bindings[31]
        , (android.view.View) bindings[9]
        , (android.widget.Button) bindings[26]
        , (android.widget.TextView) bindings[25]
        , (android.widget.LinearLayout) bindings[24]
        , (android.widget.LinearLayout) bindings[12]
        , (android.widget.TextView) bindings[14]
        , (android.view.View) bindings[4]
        , (RecyclerView) bindings[15]
        , (android.widget.ImageView) bindings[29]
        , (android.widget.RelativeLayout) bindings[18]
        , (android.widget.Switch) bindings[20]
        , (android.widget.TextView) bindings[19]
    );
    this.mRoot = (android.widget.LinearLayout) bindings[0];
    this.mRoot.setTag(null);
    this.mFirstDivider = (android.view.View) bindings[1];
    this.mFirstDivider.setTag(null);
    this.mContentLayout = (android.widget.LinearLayout) bindings[2];
    this.mContentLayout.setTag(null);
    this.mSecondDivider = (android.view.View) bindings[3];
    this.mSecondDivider.setTag(null);
    setRootTag(root);
    // Marks the row for binding, so the expanded state is applied on the first rebind even if
    // setExpanded is never called.
    refresh();
  }
}
