package com.velrino.zonealarm.mobilesecurity.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.velrino.zonealarm.mobilesecurity.Activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import alerts.FragmentNavigationKt;
import app.dashboard.holder.EventItemViewHolder;
import app.stats.PackageInspector;
import app.store.EventDbHelperFactory;
import de.telekom.protectmobile.R;

/** The history screen (from the unlicensed subscribe screen's menu) shows its counter header and a stored event as a row. */
@RunWith(RobolectricTestRunner.class)
public class RecentEventsFragmentTest {

    @Test
    public void historyShowsTheHeaderAndAStoredEvent() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("protectmobile://dt?open=history"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        EventDbHelperFactory.provide(activity, new PackageInspector(activity.getPackageManager()), null, null)
                .logNetworkThreat(1, "HomeWifi", "aa:bb:cc:dd:ee:ff");
        assertTrue(shadowOf(activity).clickMenuItem(R.id.recent_events));
        ShadowLooper.idleMainLooper();

        RecentEventsFragment history =
                (RecentEventsFragment) FragmentNavigationKt.findFragmentOfType(activity, RecentEventsFragment.class);
        RecyclerView list = history.requireView().findViewById(R.id.events_recycler_view);
        RecyclerView.Adapter adapter = list.getAdapter();
        assertEquals(0, adapter.getItemViewType(0));
        StringBuilder rows = new StringBuilder();
        for (int i = 1; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            rows.append(((EventItemViewHolder) row).getTitleTextView().getText()).append('\n');
        }
        assertTrue(rows.toString(), rows.toString().contains("High risk network threat found on HomeWifi"));
    }
}
