/*
 * Keeps the views of one event row from an IconTextRowBaseBinding, so EventAdapter can bind the
 * date, title, icon, timeline lines and level circle without looking them up again.
 */
package app.dashboard.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.IconTextRowBaseBinding;

public final class EventItemViewHolder extends RecyclerView.ViewHolder {
    private final TextView dateTextView;
    private final TextView titleTextView;
    private final ImageView eventImageView;
    private final View bottomLineView;
    private final View topLineView;
    private final View eventCircleView;
    private final View gapLineView;
    /**
     * The binding fields serve roles that differ from their names: titleText shows the date,
     * subtitleText the title, topDivider is the bottom line, endDivider the top line,
     * middleDivider the circle and bottomDivider the gap line. Change both sides together.
     */
    public EventItemViewHolder(IconTextRowBaseBinding binding) {
        super(binding.getRoot());
        this.dateTextView = binding.titleText;
        this.titleTextView = binding.subtitleText;
        this.eventImageView = binding.iconImage;
        this.bottomLineView = binding.topDivider;
        this.topLineView = binding.endDivider;
        this.eventCircleView = binding.middleDivider;
        this.gapLineView = binding.bottomDivider;
    }
    public final View getBottomLineView() {
        return this.bottomLineView;
    }
    public final TextView getDateTextView() {
        return this.dateTextView;
    }
    public final View getEventCircleView() {
        return this.eventCircleView;
    }
    public final ImageView getEventImageView() {
        return this.eventImageView;
    }
    public final View getGapLineView() {
        return this.gapLineView;
    }
    public final TextView getTitleTextView() {
        return this.titleTextView;
    }
    public final View getTopLineView() {
        return this.topLineView;
    }
}
