/*
 * Lists stored security events in a RecyclerView along with a summary of counts. onCreateView
 * binds the view, takes the events from EventStore and counts them by type code. It then sorts
 * that same list with EventComparator and gives both list and summary to RecentEventsAdapter. The
 * inspection count comes separately, from UrlFilteringManager, for the last 30 days. onResume
 * sends analytics event code 5 and logs.
 */
package com.velrino.zonealarm.mobilesecurity.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velrino.zonealarm.mobilesecurity.Logger.AppLogger;
import com.velrino.zonealarm.mobilesecurity.adapters.RecentEventsAdapter;
import com.velrino.zonealarm.mobilesecurity.analytics.AnalyticsTracker;
import com.velrino.zonealarm.mobilesecurity.events.EventComparator;
import com.velrino.zonealarm.mobilesecurity.events.SecurityEvent;
import com.velrino.zonealarm.mobilesecurity.fragments.Abstract.BaseFragment;
import com.velrino.zonealarm.mobilesecurity.storage.EventStore;
import com.velrino.zonealarm.mobilesecurity.urlfiltering.UrlFilteringManager;

import de.telekom.protectmobile.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

public class RecentEventsFragment extends BaseFragment {

    public static String TAG = "RecentEventsFragment";

    @BindView(R.id.my_recycler_view)
    RecyclerView mRecyclerView;

    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;


    /**
     * Six counters for the adapter; in this code they are built only through createEmpty and
     * filled by countEvents.
     */
    public static class EventSummary {
        private int reportCount;
        private int alertCount;
        private int blockedCount;
        private int phishingCount;
        private int allowedCount;
        private int inspectionCount;

        public int getReportCount() {
            return reportCount;
        }

        public int getAlertCount() {
            return alertCount;
        }

        public int getBlockedCount() {
            return blockedCount;
        }

        public int getPhishingCount() {
            return phishingCount;
        }

        public int getInspectionCount() {
            return inspectionCount;
        }

        public int getAllowedCount() {
            return allowedCount;
        }

        /**
         * The int fields are already 0 after construction; these assignments only make the empty
         * start explicit.
         */
        public static EventSummary createEmpty() {
            EventSummary summary = new EventSummary();
            summary.alertCount = 0;
            summary.blockedCount = 0;
            summary.allowedCount = 0;
            summary.reportCount = 0;
            summary.inspectionCount = 0;
            summary.phishingCount = 0;
            return summary;
        }
    }

    /**
     * Counts every event passed in regardless of age, while the inspection count is limited to the
     * last 30 days.
     */
    private EventSummary countEvents(ArrayList<SecurityEvent> events) {

        EventSummary summary = EventSummary.createEmpty();

        // counts events by their type code; other types are ignored
        for (SecurityEvent event : events) {
            // Example: types 0, 1, 1, 5 and 9 give allowed 3 and blocked 1, and type 9 is counted
            // nowhere.
            switch (event.getType()) {
                case 0:
                case 1:{
                    summary.allowedCount += 1;
                    break;
                }
                case 2:{
                    summary.reportCount += 1;
                    break;
                }
                case 4:
                case 13:{
                    summary.alertCount += 1;
                    break;
                }
                case 5:{
                    summary.blockedCount += 1;
                    break;
                }
                case 6:{
                    summary.phishingCount += 1;
                    break;
                }
            }
        }
        // The cutoff is now minus 30 × 86,400,000 = 2,592,000,000 ms; the long result is cast to
        // int.
        summary.inspectionCount = (int) UrlFilteringManager.getInspectionsCountAfterSpecifiedTime(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(30));
        return summary;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        AppLogger.info("onCreateView");
        View view = inflater.inflate(R.layout.recent_events, container, false);
        ButterKnife.bind(this, view);
        // A fixed size lets RecyclerView skip measuring itself again when the adapter's contents
        // change.
        mRecyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(layoutManager);
        EventStore eventStore = EventStore.getInstance();
        ArrayList<SecurityEvent> events = eventStore.getEvents();
        EventSummary summary = countEvents(events);
        // Counting runs before sorting, but order doesn't affect counts; the sort reorders in
        // place the list getEvents returned.
        Collections.sort(events, new EventComparator());
        adapter = new RecentEventsAdapter(events, summary, context);
        mRecyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sent on every resume, not only the first time the screen is shown.
        AnalyticsTracker.getInstance().track(5);
        AppLogger.info(TAG + " - onResume");
    }
}
