package app.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import androidx.test.core.app.ApplicationProvider;

import alerts.AppHelper;

import com.velrino.zonealarm.mobilesecurity.ZaApplication;

import de.telekom.protectmobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The last network check: kept in the preferences across a restart, read as the dashboard's level, cleared on a network change. */
@RunWith(RobolectricTestRunner.class)
public class NetworkCheckResultTest {
    @Test
    public void theLastCheckOutlivesTheProcessUntilCleared() {
        ZaApplication app = ApplicationProvider.getApplicationContext();
        ThreatStateManager states = ThreatStateManager.getInstance();
        AppHelper helper = states.errorReporter;
        assertNull(NetworkCheckResult.getInstance(app, helper));

        NetworkCheckResult pinning = NetworkCheckResult.create(true, false, false, app, helper, null, null);
        pinning.saveToPreferences(app, helper);

        // A new process has no cached result and reads the stored one.
        ReflectionHelpers.setStaticField(NetworkCheckResult.class, "cachedInstance", null);
        NetworkCheckResult last = NetworkCheckResult.getInstance(app, helper);
        assertNotSame(pinning, last);
        assertEquals(pinning.getTimestamp(), last.getTimestamp());
        assertFalse(last.isWifi());
        assertEquals(ThreatStateManager.ThreatState.TRUST_DANGER, states.getThreatLevel(last));
        assertEquals(app.getString(R.string.just_now), last.describeAge(app));

        NetworkCheckResult.clearCache(app);
        assertNull(NetworkCheckResult.getInstance(app, helper));
    }
}
