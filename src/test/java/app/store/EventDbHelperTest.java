package app.store;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import app.stats.PackageInspector;

import events.ThreatEvent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The events log: what the app records, read back as the history screen shows it, and its 30-day clean-up. */
@RunWith(RobolectricTestRunner.class)
public class EventDbHelperTest {
    @Test
    public void recordsEventsAndDropsThoseOlderThanThirtyDays() {
        Context context = ApplicationProvider.getApplicationContext();
        EventDbHelper events = EventDbHelperFactory.provide(context, new PackageInspector(context.getPackageManager()), null, null);

        events.logNetworkThreat(1, "HomeWifi", "aa:bb:cc:dd:ee:ff");
        events.logSettingChange(true, false);
        events.logSettingChange(true, false);

        List<ThreatEvent> all = events.getAllEvents();
        assertEquals(3, all.size());
        assertEquals(5, all.get(0).getType());
        assertEquals("High risk network threat found on HomeWifi", all.get(0).getMessage());
        assertEquals(9, all.get(1).getType());

        long old = System.currentTimeMillis() - 31L * 24 * 60 * 60 * 1000;
        events.getWritableDatabase().execSQL("UPDATE events SET event_timestamp = ? WHERE event_type = 5", new Object[]{old});
        events.deleteObsoleteEvents();
        all = events.getAllEvents();
        assertEquals(2, all.size());
        assertEquals(9, all.get(0).getType());
    }
}
