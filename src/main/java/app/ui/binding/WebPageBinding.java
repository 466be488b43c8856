/*
 * Abstract binding that keeps public final references to a header view, a drag view, a
 * ContentLoadingProgressBar and a RecyclerView. A subclass resolves these views and passes them to
 * the protected constructor, together with an image view and a title TextView.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class WebPageBinding extends androidx.databinding.ViewDataBinding {
    @NonNull
    public final android.view.View categoryScreenHeaderLayout;
    @NonNull
    public final android.view.View dragView;
    @NonNull
    public final androidx.core.widget.ContentLoadingProgressBar progressBar;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerView;

    /**
     * The two leading parameters are both plain Views, so swapping them compiles but stores each
     * view in the other's field.
     */
    protected WebPageBinding(@Nullable Object _bindingComponent, @NonNull View _root,
                             int _localFieldCount
            , @NonNull android.view.View categoryScreenHeaderLayout
            , @NonNull android.view.View dragView
            , @NonNull androidx.core.widget.ContentLoadingProgressBar progressBar
            , @NonNull androidx.recyclerview.widget.RecyclerView recyclerView
            , @NonNull androidx.appcompat.widget.AppCompatImageView webIcon
            , @NonNull android.widget.TextView webTitleTextView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.categoryScreenHeaderLayout = categoryScreenHeaderLayout;
        this.dragView = dragView;
        this.progressBar = progressBar;
        this.recyclerView = recyclerView;
    }
}
