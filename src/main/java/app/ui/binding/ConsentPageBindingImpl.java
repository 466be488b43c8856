/*
 * Builds ConsentPageBinding from an inflated consent layout whose root is a scroll view.
 * mapBindings places the root in slot 0 and the ten id-mapped views in slots 1 to 10, and the
 * private constructor casts them in the base constructor's order. One dirty bit tracks whether a
 * rebind is pending; with no bound expressions, executeBindings only resets that bit.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;

public class ConsentPageBindingImpl extends ConsentPageBinding {

  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final android.util.SparseIntArray sViewsWithIds;

  static {
    // Each id's slot number is the index the constructor later reads, so changing a slot here
    // means changing the matching cast below. The 11 slots cover ids 1 to 10 plus the root.
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(de.telekom.protectmobile.R.id.logo, 1);
    sViewsWithIds.put(de.telekom.protectmobile.R.id.main_message, 2);
    sViewsWithIds.put(de.telekom.protectmobile.R.id.options_message, 3);
    sViewsWithIds.put(de.telekom.protectmobile.R.id.privacy_policy_title, 4);
    sViewsWithIds.put(de.telekom.protectmobile.R.id.privacy_policy_container, 5);
    sViewsWithIds.put(de.telekom.protectmobile.R.id.privacy_policy, 6);
    sViewsWithIds.put(de.telekom.protectmobile.R.id.buttons_layout, 7);
    sViewsWithIds.put(de.telekom.protectmobile.R.id.consent_page_text, 8);
    sViewsWithIds.put(de.telekom.protectmobile.R.id.decline_button, 9);
    sViewsWithIds.put(de.telekom.protectmobile.R.id.accept_button, 10);
  }

  // views
  @NonNull
  private final android.widget.ScrollView rootScrollView;

  public ConsentPageBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
  }

  private ConsentPageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent,
      View root, Object[] bindings) {
    // For example, the accept button is slot 10 but the first view argument, and the logo is slot
    // 1 but the fifth.
    super(bindingComponent, root, 0
        , (android.widget.Button) bindings[10]
        , (android.widget.LinearLayout) bindings[7]
        , (android.widget.TextView) bindings[8]
        , (android.widget.Button) bindings[9]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[6]
        , (androidx.core.widget.NestedScrollView) bindings[5]
        , (android.widget.TextView) bindings[4]
    );
    this.rootScrollView = (android.widget.ScrollView) bindings[0];
    // The root was located by its binding tag, which is cleared once the view is held here.
    this.rootScrollView.setTag(null);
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
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private long mDirtyFlags = 0xffffffffffffffffL;
}
