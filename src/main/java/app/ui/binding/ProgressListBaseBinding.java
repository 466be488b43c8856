package app.ui.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Holds a list screen: a header text, a progress bar while loading, and the list.
 */
public abstract class ProgressListBaseBinding extends ViewDataBinding {
    public final android.widget.TextView infoText;
    public final androidx.core.widget.ContentLoadingProgressBar progressBar;
    public final androidx.recyclerview.widget.RecyclerView recyclerView;

    protected ProgressListBaseBinding(Object bindingComponent, View root, int localFieldCount,
            android.widget.TextView infoText,
            androidx.core.widget.ContentLoadingProgressBar progressBar,
            androidx.recyclerview.widget.RecyclerView recyclerView) {
        super(bindingComponent, root, localFieldCount);
        this.infoText = infoText;
        this.progressBar = progressBar;
        this.recyclerView = recyclerView;
    }
}
