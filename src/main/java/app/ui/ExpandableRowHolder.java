package app.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.row.RowGroup;
import app.row.RowItem;
import app.ui.binding.ExpandableRowBaseBinding;

import de.telekom.protectmobile.R;

/**
 * One expandable threat row: the header (title, level icon, arrow) and the card under it, which
 * AppCardView fills. A row's height is rowHeight while collapsed and its group's kind (the measured
 * card height) while expanded.
 */
public class ExpandableRowHolder extends RecyclerView.ViewHolder {

    private final ExpandableRowBaseBinding binding;
    private final AppCardView cardView;
    private final int rowHeight;
    private RowGroup group;

    public ExpandableRowHolder(ExpandableRowBaseBinding binding, int horizontalPadding, int rowHeight) {
        super(binding.getRoot());
        this.binding = binding;
        this.rowHeight = rowHeight;
        this.cardView = new AppCardView(binding);
        binding.mainLayout.setPadding(horizontalPadding, 0, horizontalPadding, 0);
    }

    /**
     * Binds the header and the card; showLine is false for the first row, which has no line
     * above its icon.
     */
    public void bind(RowGroup group, boolean showLine, RowItem firstRow, boolean showArrow) {
        this.group = group;
        binding.listHeaderText.setText(group.getTitle());
        binding.leftLine.setVisibility(showLine ? View.VISIBLE : View.INVISIBLE);
        binding.clickableIcon.setVisibility(showArrow ? View.VISIBLE : View.GONE);
        binding.leftImage.setImageResource(levelIcon(group.getPosition(), group.getLimit()));
        cardView.bind(firstRow, firstRow.getItems() != null && !firstRow.getItems().isEmpty());
        binding.setExpanded(group.isExpanded());
        setHeight(group.isExpanded() ? group.getKind() : rowHeight);
    }

    /** The group's position is its threat level, its limit the mute icon (3 muted). */
    private static int levelIcon(int level, int icon) {
        if (level == 0) {
            return R.drawable.v_icon;
        }
        return icon == 3 || level == 2 ? R.drawable.warning_icon_app_row : R.drawable.x_red_icon;
    }

    /** Applies an expanded row's stored height. */
    public void setKind(int kind) {
        setHeight(kind);
    }

    /**
     * Collapses the row when it was expanded (isExpanded is the state before the click).
     */
    public void setExpanded(boolean isExpanded) {
        if (isExpanded) {
            cardView.animateOut(true);
            binding.setExpanded(false);
            setHeight(rowHeight);
        }
    }

    /**
     * Expands the row to its card's height and returns that height, which the caller keeps as the
     * group's kind; scroll runs afterwards so the opened card comes into view.
     */
    public int updateHeight(boolean isExpanded, Runnable scroll, RowGroup group) {
        this.group = group;
        int height = rowHeight;
        if (isExpanded) {
            binding.setExpanded(true);
            height = rowHeight + cardView.totalHeight(group.getFirstRow());
            cardView.animateIn(true);
        }
        setHeight(height);
        if (scroll != null) {
            itemView.post(scroll);
        }
        return height;
    }

    /** Shows the mute or unmute action that the group's mute icon now asks for. */
    public void setRowGroup(RowGroup group) {
        this.group = group;
        if (group.getLimit() == 3) {
            cardView.showUnmuteAction(group.getFirstRow());
        } else {
            cardView.showMuteAction(group.getFirstRow());
        }
        binding.leftImage.setImageResource(levelIcon(group.getPosition(), group.getLimit()));
    }

    /** Binds the card again from the group's first row. */
    public void bindRowGroup(RowGroup group) {
        this.group = group;
        RowItem first = group.getFirstRow();
        cardView.bind(first, first.getItems() != null && !first.getItems().isEmpty());
    }

    public AppCardView getItemsView() {
        return cardView;
    }

    private void setHeight(int height) {
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        if (params != null) {
            params.height = height;
            itemView.setLayoutParams(params);
        }
    }
}
