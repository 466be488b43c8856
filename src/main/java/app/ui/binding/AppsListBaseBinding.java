package app.ui.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Holds the apps list: its header, the panel drag handle and the list.
 */
public abstract class AppsListBaseBinding extends ViewDataBinding {
    public final android.view.View dragView;
    public final android.widget.LinearLayout headerLayout;
    public final androidx.recyclerview.widget.RecyclerView recyclerView;

    protected AppsListBaseBinding(Object bindingComponent, View root, int localFieldCount,
            android.view.View dragView,
            android.widget.LinearLayout headerLayout,
            androidx.recyclerview.widget.RecyclerView recyclerView) {
        super(bindingComponent, root, localFieldCount);
        this.dragView = dragView;
        this.headerLayout = headerLayout;
        this.recyclerView = recyclerView;
    }
}
