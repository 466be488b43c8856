/*
 * RecyclerView adapter that shows a list of RowGroup items in ExpandableRowHolder views inflated
 * from one row layout. Row height and arrow visibility are read from resources once at
 * construction and applied to every row. The list is held as given, so changes made to it
 * elsewhere are seen here. A row click reports its position and current expanded state to the
 * RowClickListener. setItemSelected changes a group's expanded state and can schedule a redraw of
 * that row.
 */
package rowlist;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import de.telekom.protectmobile.R;

import app.row.RowGroup;
import app.ui.ExpandableRowHolder;
import app.ui.binding.ExpandableRowBaseBinding;

import java.util.List;

public class RowAdapter extends RecyclerView.Adapter<ExpandableRowHolder> {
    private final List<RowGroup> items;
    private final RowClickListener listener;
    private final int horizontalPadding;
    private final int rowHeight;
    private final boolean showArrow;

    public RowAdapter(List<RowGroup> items, RowClickListener listener, int horizontalPadding, Context context) {
        this.items = items;
        this.listener = listener;
        this.horizontalPadding = horizontalPadding;
        Resources res = context.getResources();
        // getDimension returns pixels as a float and the cast truncates it, so 47.9 px becomes 47.
        rowHeight = (int)res.getDimension(R.dimen.row_height);
        showArrow = res.getBoolean(R.bool.addArrowToButton);
    }

    private void onItemClick(int pos, ExpandableRowHolder holder, View view) {
        // The expanded state is read at click time, so the listener receives the value as it is
        // now. The position is the one captured at the holder's last bind.
        listener.onRowAction(pos, holder, items.get(pos).isExpanded());
    }

    private void notifyRowChanged(int pos) {
        notifyItemChanged(pos);
    }

    public List<RowGroup> getItems() {
        return items;
    }

    @Override
    public void onBindViewHolder(ExpandableRowHolder holder, final int pos) {
        RowGroup group = items.get(pos);

        // Each bind replaces the click listener, so a recycled holder reports its newest position.
        holder.itemView.setOnClickListener(v -> onItemClick(pos, holder, v));

        // The second argument is false only for the first row, at pos 0, and true for all later
        // rows.
        holder.bind(group, pos != 0, group.getFirstRow(), showArrow);
        if (group.isExpanded()) {
            holder.setKind(group.getKind());
        }
    }

    @Override
    public ExpandableRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ExpandableRowBaseBinding binding = DataBindingUtil
                .inflate(LayoutInflater.from(parent.getContext()), R.layout.row_layout, parent, false);

        return new ExpandableRowHolder(binding, horizontalPadding, rowHeight);
    }

    public void setItemSelected(int pos, boolean expanded, boolean hasActionBanner) {
        try {
            // A null or empty list, or a pos past the end, returns without change. For example,
            // pos 5 with 5 items returns. A negative pos is not checked here and makes get throw,
            // and the catch below absorbs that.
            if (items == null || items.size() <= 0 || items.size() <= pos) {
                return;
            }

            RowGroup group = items.get(pos);
            // The shared RowGroup is changed in place. Without hasActionBanner no notify is sent,
            // so the change appears only on the row's next bind.
            group.setExpanded(expanded);

            if (hasActionBanner) {
                // The redraw waits 50 ms. new Handler() uses the calling thread's Looper, and if
                // that thread has none the constructor throws, the catch absorbs it, and no redraw
                // happens.
                new Handler().postDelayed(() -> notifyRowChanged(pos), 50);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface RowClickListener {
        /**
         * isExpanded is the group's state before the listener makes any change.
         */
        void onRowAction(int position, ExpandableRowHolder holder, boolean isExpanded);
    }
}
