package com.velrino.zonealarm.mobilesecurity.history;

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
import de.telekom.protectmobile.R;

/** The history screen (from the unlicensed subscribe screen's menu) shows its counter header even with no event stored. */
@RunWith(RobolectricTestRunner.class)
public class RecentEventsFragmentTest {

    @Test
    public void emptyHistoryShowsTheCounterHeader() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("protectmobile://dt?open=history"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(activity).clickMenuItem(R.id.recent_events));
        ShadowLooper.idleMainLooper();

        RecentEventsFragment history =
                (RecentEventsFragment) FragmentNavigationKt.findFragmentOfType(activity, RecentEventsFragment.class);
        RecyclerView list = history.requireView().findViewById(R.id.events_recycler_view);
        assertTrue(list.getAdapter().getItemCount() >= 1);
    }
}
