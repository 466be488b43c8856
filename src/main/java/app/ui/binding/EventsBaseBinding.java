/*
 * Abstract binding that exposes the events list's RecyclerView as a public final field, set once
 * by subclasses through the protected constructor.
 */
package app.ui.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class EventsBaseBinding extends ViewDataBinding {
    public final RecyclerView eventsRecyclerView;

    protected EventsBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView eventsRecyclerView2) {
        super(_bindingComponent, _root, _localFieldCount);
        this.eventsRecyclerView = eventsRecyclerView2;
    }
}
