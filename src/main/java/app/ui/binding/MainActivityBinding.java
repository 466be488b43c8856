/*
 * Exposes the main activity's toolbar as a final public field; the protected constructor also
 * receives the app bar view and the fragment container but keeps only the toolbar.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

public abstract class MainActivityBinding extends ViewDataBinding {
  @NonNull
  public final Toolbar toolbar;

  protected MainActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View appBarLiner, FragmentContainerView navHostFragment, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.toolbar = toolbar;
  }
}
