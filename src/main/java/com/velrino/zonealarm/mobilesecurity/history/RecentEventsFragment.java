/*
 * Shows the stored threat events as a list under a header of counts per category. The application
 * component injects the fragment during onAttach. onCreateView then loads every event from
 * EventDbHelper, tallies the events by type code into a HeaderItemData, sorts them with
 * ThreatEventComparator, and gives both to an EventAdapter on a vertical RecyclerView. The header
 * also gets a sites-scanned figure from UrlFilteringManager for the last thirty days. onResume
 * runs the tracker's network check each time the fragment returns.
 */
package com.velrino.zonealarm.mobilesecurity.history;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.settings.ProtectionEventListener;

import com.velrino.zonealarm.mobilesecurity.ZaApplication;
import com.velrino.zonealarm.mobilesecurity.urlfiltering.UrlFilteringManager;

import app.dashboard.holder.EventAdapter;
import app.dashboard.holder.HeaderItemData;

import de.telekom.protectmobile.R;

import app.store.EventDbHelper;

import app.logging.FileLogger;

import app.ui.binding.EventsBaseBinding;

import events.ThreatEvent;
import events.ThreatEventComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

public class RecentEventsFragment extends Fragment {
    public static String TAG = "RecentEventsFragment";

    /**
     * Package-private so that RecentEventsFragmentInjector, in the same package, can assign
     * eventRepository and tracker directly.
     */
    EventsBaseBinding binding;
    EventDbHelper eventRepository;
    private RecyclerView.Adapter adapter;
    ProtectionEventListener tracker;

    @Override
    public void onAttach(Context context) {
        // eventRepository is read in onCreateView and tracker in onResume, so injection has to
        // finish here, before either callback runs.
        super.onAttach(context);

        ((ZaApplication) context.getApplicationContext()).getZaComponent()
                .injectRecentEventsFragment(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        FileLogger.info("onCreateView");
        // attachToParent is false because the fragment returns the root view and the framework
        // attaches it to the container.
        binding = DataBindingUtil.inflate(inflater, R.layout.recent_events, container, false);

        binding.eventsRecyclerView.setHasFixedSize(true);
        binding.eventsRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));

        // The header is counted before sorting because the counts do not depend on order. The list
        // is then sorted in place, so the adapter gets the sorted list.
        ArrayList<ThreatEvent> events = eventRepository.getAllEvents();
        HeaderItemData header = countEvents(events);
        Collections.sort(events, new ThreatEventComparator());

        adapter = new EventAdapter(events, header, requireContext());
        binding.eventsRecyclerView.setAdapter(adapter);

        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();

        tracker.onNetworkCheck(5);
        FileLogger.info(TAG + " - onResume");
    }

    /**
     * Each event raises exactly one counter, chosen by its type code; unlisted codes are skipped.
     * For example, types [0, 1, 2, 6, 7] give updateOrNewApps 2, appsThreats 1 and sitesBlocked 1,
     * and type 7 adds nothing. An empty list leaves every event counter at zero.
     */
    private HeaderItemData countEvents(ArrayList<ThreatEvent> eventList) {
        HeaderItemData headerData = new HeaderItemData();
        for (ThreatEvent event : eventList) {
            switch (event.getType()) {
                case 0:
                case 1:
                    headerData.setUpdateOrNewApps(headerData.getUpdateOrNewApps() + 1);
                    break;
                case 2:
                    headerData.setAppsThreats(headerData.getAppsThreats() + 1);
                    break;
                case 4:
                case 13:
                    headerData.setNetworkScans(headerData.getNetworkScans() + 1);
                    break;
                case 5:
                    headerData.setNetworkThreats(headerData.getNetworkThreats() + 1);
                    break;
                case 6:
                    headerData.setSitesBlocked(headerData.getSitesBlocked() + 1);
                    break;
                default:
            }
        }
        // Thirty days is 2,592,000,000 ms, so the inspection count covers only the window ending
        // at this call, not the events loaded above.
        long thirtyDaysAgo = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(30L);
        long sitesScanned = UrlFilteringManager.getInspectionsCountAfterSpecifiedTime(thirtyDaysAgo);
        // The long count from UrlFilteringManager is narrowed to int to fit the header's setter.
        headerData.setSitesScanned((int) sitesScanned);

        return headerData;
    }
}
