/*
 * Abstract binding for a layout with a toolbar, a view and a fragment container view. Only the
 * Toolbar is kept as a public final field, and subclasses pass all three views to the protected
 * constructor.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class ToolbarFragmentBinding extends androidx.databinding.ViewDataBinding {
    @NonNull
    public final androidx.appcompat.widget.Toolbar toolbar;

    protected ToolbarFragmentBinding(@Nullable Object _bindingComponent, @NonNull View _root,
                                     int _localFieldCount
            , @NonNull android.view.View appBarLiner
            , @NonNull androidx.fragment.app.FragmentContainerView navHostFragment
            , @NonNull androidx.appcompat.widget.Toolbar toolbar
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.toolbar = toolbar;
    }
}
