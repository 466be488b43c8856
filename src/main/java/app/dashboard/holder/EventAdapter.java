/*
 * Feeds a RecyclerView with one header row of six counters followed by one row per ThreatEvent, so
 * adapter position p maps to index p - 1 in the list. The first time the header is bound its
 * numbers count up from zero with ValueAnimator; later binds show the plain numbers. Event rows
 * draw a timeline: the top, bottom and gap lines are hidden at the ends of the list, and a circle
 * drawable is chosen from the event level. The three circle drawables are loaded once in the
 * constructor and reused for every row.
 */
package app.dashboard.holder;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import de.telekom.protectmobile.R;

import events.ThreatEvent;

import app.ui.binding.HistoryBaseBinding;
import app.ui.binding.IconTextRowBaseBinding;

import java.util.ArrayList;

import androidx.core.content.res.ResourcesCompat;

public class EventAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final HeaderItemData headerData;
    private final ArrayList<ThreatEvent> items;
    /**
     * True until the header is first bound; afterwards the header shows static values, even when
     * it is rebound.
     */
    private boolean animateHeader;
    private final Drawable greenCircle;
    private final Drawable redCircle;
    private final Drawable yellowCircle;
    public  EventAdapter(ArrayList<ThreatEvent> eventList, HeaderItemData headerData, Context context) {
        this.items = eventList;
        this.headerData = headerData;
        this.animateHeader = true;
        this.greenCircle = ResourcesCompat.getDrawable(context.getResources(), R.drawable.event_green_circle, context.getTheme());
        this.redCircle = ResourcesCompat.getDrawable(context.getResources(), R.drawable.event_red_circle, context.getTheme());
        this.yellowCircle = ResourcesCompat.getDrawable(context.getResources(), R.drawable.event_yellow_circle, context.getTheme());
    }
    private static void updateAnimatedText(TextView textView, ValueAnimator animation) {
        textView.setText(animation.getAnimatedValue().toString());
    }

    /**
     * Duration starts at 600 ms, and each digit past the first adds half the previous extra. A
     * target of 10 or less takes 600 ms, 50 takes 900, 500 takes 1050 and 5000 takes 1125, so it
     * stays below 1200 ms.
     */
    private void animateNumber(int start, int target, final TextView textView) {
        ValueAnimator anim = ValueAnimator.ofInt(start, target);
        int speed = 600;
        int step = 600;
        // each extra digit of the target adds half of the previous extra duration
        for(int goal = target; goal > 10; goal /= 10) {
            step /= 2;
            speed += step;
        }

        anim.setDuration(speed);
        // Each animation frame writes the current integer value as the text.
        anim.addUpdateListener((animation) -> updateAnimatedText(textView, animation));
        anim.start();
    }
    private void bindHeader(RecyclerView.ViewHolder holder) {
        HeaderViewHolder hvh = (HeaderViewHolder)holder;
        if (this.animateHeader) {
            this.animateNumber(0, this.headerData.getNetworkScans(), hvh.getNetworkScansTextView());
            this.animateNumber(0, this.headerData.getNetworkThreats(), hvh.getNetworkThreatsTextView());
            this.animateNumber(0, this.headerData.getUpdateOrNewApps(), hvh.getUpdateOrNewAppsTextView());
            this.animateNumber(0, this.headerData.getAppsThreats(), hvh.getAppsThreatsTextView());
            this.animateNumber(0, this.headerData.getSitesScanned(), hvh.getSitesScansTextView());
            this.animateNumber(0, this.headerData.getSitesBlocked(), hvh.getSitesBlockedTextView());
            // Cleared after the first animated bind, so bringing the header back into view does
            // not restart the count.
            this.animateHeader = false;
        } else {
            hvh.getNetworkScansTextView().setText(Integer.toString(this.headerData.getNetworkScans()));
            hvh.getNetworkThreatsTextView().setText(Integer.toString(this.headerData.getNetworkThreats()));
            hvh.getUpdateOrNewAppsTextView().setText(Integer.toString(this.headerData.getUpdateOrNewApps()));
            hvh.getAppsThreatsTextView().setText(Integer.toString(this.headerData.getAppsThreats()));
            hvh.getSitesScansTextView().setText(Integer.toString(this.headerData.getSitesScanned()));
            hvh.getSitesBlockedTextView().setText(Integer.toString(this.headerData.getSitesBlocked()));
        }

    }
    /**
     * Position 0 is the header, so the event comes from index position - 1. Visibility 4 is
     * View.INVISIBLE and 0 is View.VISIBLE. A lone event hides all three lines, the first event
     * hides only the top line, the last shows only the top line, and middle rows show all three.
     */
    private void bindEventItem(RecyclerView.ViewHolder holder, int position) {
        EventItemViewHolder evh = (EventItemViewHolder)holder;
        ThreatEvent event = this.items.get(position - 1);
        if (this.items.size() == 1) {
            evh.getTopLineView().setVisibility(4);
            evh.getBottomLineView().setVisibility(4);
            evh.getGapLineView().setVisibility(4);
        } else if (position - 1 == 0) {
            evh.getTopLineView().setVisibility(4);
            evh.getBottomLineView().setVisibility(0);
            evh.getGapLineView().setVisibility(0);
        } else if (position - 1 == this.items.size() - 1) {
            evh.getTopLineView().setVisibility(0);
            evh.getBottomLineView().setVisibility(4);
            evh.getGapLineView().setVisibility(4);
        } else {
            evh.getTopLineView().setVisibility(0);
            evh.getBottomLineView().setVisibility(0);
            evh.getGapLineView().setVisibility(0);
        }

        evh.getDateTextView().setText(event.formatTimestamp());
        evh.getTitleTextView().setText(event.getMessage());
        evh.getEventImageView().setImageDrawable(event.getIcon());
        this.applyCircleColor(evh, event);
    }
    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Matches getItemViewType, so the casts in bindHeader and bindEventItem hold for each
        // position.
        if (position == 0) {
            bindHeader(holder);
        } else {
            bindEventItem(holder, position);
        }
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder holder;
        if (viewType == 0) {
            HistoryBaseBinding binding = DataBindingUtil.inflate(inflater, R.layout.recent_event_header, parent, false);
            holder = new HeaderViewHolder(binding);
        } else {
            IconTextRowBaseBinding binding = DataBindingUtil.inflate(inflater, R.layout.event_item, parent, false);
            holder = new EventItemViewHolder(binding);
        }

        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        // One extra slot for the header, so an empty event list still shows the header.
        return this.items.size() + 1;
    }
    private void applyCircleColor(EventItemViewHolder evh, ThreatEvent event) {
        // Level 0 selects green, 1 selects red and any other value selects yellow.
        Drawable circle = event.getLevel() == 0 ? this.greenCircle : (event.getLevel() == 1 ? this.redCircle : this.yellowCircle);
        evh.getEventCircleView().setBackground(circle);
    }
}
