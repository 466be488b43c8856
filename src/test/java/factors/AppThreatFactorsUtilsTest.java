package factors;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.gallarix.core.common.utils.TestCipher;
import com.gallarix.core.policy.PolicyKeyProvider;
import com.gallarix.core.shared.model.AppThreatFactorsDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

import app.database.DatabaseManager;
import app.prefs.PreferencesStore;

@RunWith(RobolectricTestRunner.class)
public class AppThreatFactorsUtilsTest {
    private final Context context = ApplicationProvider.getApplicationContext();
    private final AppThreatFactorsUtils store = new AppThreatFactorsUtils(
            new DatabaseManager(context, () -> null).getAppThreatFactorsDao(),
            new PreferencesStore(context, context.getSharedPreferences("tf_test", Context.MODE_PRIVATE),
                    TestCipher.fixedKey()));

    private static AppThreatFactorsDetails details(String hash, String state, String... factors) {
        AppThreatFactorsDetails details = new AppThreatFactorsDetails(hash);
        details.setState(state);
        details.setThreatFactors(factors);
        return details;
    }

    @Test
    public void serverFactorsHoldForTheCacheTimeOddFactorsUntilTheRulesChange() {
        long now = System.currentTimeMillis();
        store.updateThreatFactors(details("fresh", "FULL", "tf1"), "com.fresh", now);
        store.updateThreatFactors(details("fresh", "FAST", "tf1", "tf2"), "com.fresh", now);
        store.updateThreatFactors(details("old", "FULL", "tf3"), "com.old", now - TimeUnit.DAYS.toMillis(2));
        store.insertThreatFactors(details("local", null, "odd1"), "com.local");

        // the second answer for an app replaces the first
        assertEquals(new HashSet<>(Arrays.asList("fresh", "old")), store.getServerFactors().keySet());
        assertArrayEquals(new String[]{"tf1", "tf2"}, store.toDetails(store.getThreatFactors("fresh")).getThreatFactors());
        // expired server factors serve offline only; ODD factors are no server factors
        assertNull(store.getThreatFactors("old"));
        assertNotNull(store.getStoredThreatFactors("old"));
        assertFalse(store.hasServerFactors("local"));
        assertEquals("ODD", store.getStoredThreatFactors("local").getState());

        store.refresh();
        assertTrue(store.getOddFactors().isEmpty());
        assertTrue(store.hasServerFactors("old"));

        // after a full scan the partial (FAST) answers are dropped, FULL ones stay
        store.deleteAppsFast(new HashSet<>(Arrays.asList("fresh", "old")));
        assertEquals(new HashSet<>(Arrays.asList("old")), store.getServerFactors().keySet());
    }

    @Test
    public void fullScanKeepsTheOddFactorsOfAnAppWithFastServerFactors() {
        store.updateThreatFactors(details("both", "FAST", "tf1"), "com.both", System.currentTimeMillis());
        store.insertThreatFactors(details("both", null, "odd1"), "com.both");

        store.deleteAppsFast(new HashSet<>(Arrays.asList("both")));
        assertFalse(store.hasServerFactors("both"));
        assertEquals(Arrays.asList("odd1"), store.getOddFactors().get("both").getThreatFactors());
    }
}
