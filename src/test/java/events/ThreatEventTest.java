package events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.stats.PackageInspector;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ThreatEventTest {

    private final Context context = ApplicationProvider.getApplicationContext();
    private final PackageInspector inspector = new PackageInspector(context.getPackageManager());

    private ThreatEvent event(int type, String detail, long time) {
        return new ThreatEvent(time, detail, type, context, inspector);
    }

    @Test
    public void appThreatNamesTheInstalledAppAndIsHighRisk() {
        ApplicationInfo info = new ApplicationInfo();
        info.packageName = "com.example.bad";
        info.nonLocalizedLabel = "Bad App";
        shadowOf(context.getPackageManager()).installPackage(packageInfo(info));
        ThreatEvent threat = event(2, "com.example.bad", 1L);
        assertEquals("Threat found in new app Bad App", threat.getMessage());
        assertEquals(1, threat.getLevel());
    }

    private static android.content.pm.PackageInfo packageInfo(ApplicationInfo info) {
        android.content.pm.PackageInfo p = new android.content.pm.PackageInfo();
        p.packageName = info.packageName;
        p.applicationInfo = info;
        return p;
    }

    @Test
    public void networkThreatLevelFollowsSeverityAndFallsBackToHighRiskOnWiFi() {
        assertEquals(1, event(5, "Home,1", 1L).getLevel());
        ThreatEvent warning = event(5, "Home,2", 1L);
        assertEquals(2, warning.getLevel());
        assertEquals("Low risk network threat found on Home", warning.getMessage());
        ThreatEvent unreadable = event(5, "Home,x", 1L);
        assertEquals(1, unreadable.getLevel());
        assertEquals("High risk network threat found on Wi-Fi", unreadable.getMessage());
        ThreatEvent malformed = event(5, "Home", 1L);
        assertNull(malformed.getMessage());
        assertEquals(0, malformed.getLevel());
    }

    @Test
    public void deviceSettingEventsWarnOnlyForTrueAndVersionIsReversed() {
        assertEquals(2, event(10, "true", 1L).getLevel());
        assertEquals(0, event(10, "no", 1L).getLevel());
        assertEquals(0, event(8, "true", 1L).getLevel());
        assertEquals(1, event(8, "false", 1L).getLevel());
    }

    @Test
    public void historyIsSortedNewestFirst() {
        List<ThreatEvent> events = new ArrayList<>(Arrays.asList(event(13, null, 5L), event(13, null, 9L), event(13, null, 7L)));
        Collections.sort(events, new ThreatEventComparator());
        assertEquals(Arrays.asList(9L, 7L, 5L), Arrays.asList(events.get(0).getTimestamp(), events.get(1).getTimestamp(), events.get(2).getTimestamp()));
    }
}
