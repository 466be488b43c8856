/*
 * Binds a variant of the about screen layout: it looks up the root and five child views once and
 * passes the children to AboutBaseBinding. The layout has no bound variables, so a rebind only
 * clears the dirty flag and changes no view.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import de.telekom.protectmobile.R;

public class AboutBindingSw720dpImpl extends AboutBaseBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Maps each view id to its slot in the array from mapBindings. Slot 0 is the root, so slots 1 to
   * 5 are taken here and six slots are requested.
   */
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.zone_alarm_image, 1);
    sViewsWithIds.put(R.id.webView, 2);
    sViewsWithIds.put(R.id.copyright, 3);
    sViewsWithIds.put(R.id.cplogo_version_layout, 4);
    sViewsWithIds.put(R.id.app_version, 5);
  }

  // views
  private final RelativeLayout mRoot;

  /**
   * Starts at -1, with all bits set, so hasPendingBindings reports true until the first
   * executeBindings clears it.
   */
  private long mDirtyFlags = -1L;

  public AboutBindingSw720dpImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes,
        sViewsWithIds));
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0;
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

  public void markDirty() {
    synchronized (this) {
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  private AboutBindingSw720dpImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[3]
        , (android.widget.LinearLayout) bindings[4]
        , (android.webkit.WebView) bindings[2]
        , (android.widget.ImageView) bindings[1]
    );
    this.mRoot = (android.widget.RelativeLayout) bindings[0];
    this.mRoot.setTag(null);
    setRootTag(root);
    // markDirty sets a single bit and asks the data binding runtime to rebind, which schedules the
    // first executeBindings.
    markDirty();
  }
}
