package app.scan;

import static org.junit.Assert.assertEquals;

import androidx.test.core.app.ApplicationProvider;

import com.velrino.zonealarm.mobilesecurity.ZaApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The dashboard's overall level from the last network check (Robolectric's network is mobile). */
@RunWith(RobolectricTestRunner.class)
public class ThreatStateManagerTest {
    @Test
    public void aMitmFindingMakesTheOverallLevelDangerAndACleanCheckSafe() {
        ZaApplication app = ApplicationProvider.getApplicationContext();
        ThreatStateManager.init(app);
        ThreatStateManager states = ThreatStateManager.getInstance();

        NetworkCheckResult clean = NetworkCheckResult.create(false, false, false, app, states.errorReporter, null, null);
        assertEquals(ThreatStateManager.ThreatState.LEVEL_NO_THREAT, states.getOverallThreatLevel(clean));
        assertEquals(ThreatStateManager.ThreatState.TRUST_SAFE, states.getThreatLevel(clean));

        NetworkCheckResult pinning = NetworkCheckResult.create(true, false, false, app, states.errorReporter, null, null);
        assertEquals(ThreatStateManager.ThreatState.LEVEL_ACTIVE_THREAT, states.getCertificatePinningState(pinning).getLevel());
        assertEquals(ThreatStateManager.ThreatState.TRUST_DANGER, states.getThreatLevel(pinning));

        NetworkCheckResult stripping = NetworkCheckResult.create(false, true, false, app, states.errorReporter, null, null);
        assertEquals(ThreatStateManager.ThreatState.LEVEL_NO_THREAT, states.getCertificatePinningState(stripping).getLevel());
        assertEquals(ThreatStateManager.ThreatState.TRUST_DANGER, states.getThreatLevel(stripping));
    }
}
