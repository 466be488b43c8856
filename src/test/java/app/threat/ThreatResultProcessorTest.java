package app.threat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.gallarix.core.common.utils.TestCipher;
import com.gallarix.core.common.utils.BasicThreatUtils;
import com.gallarix.core.common.utils.Utils;
import com.gallarix.core.model.DevicePropertyModel;
import com.gallarix.core.policy.PolicyKeyProvider;
import com.gallarix.core.policy.enums.ThreatAction;
import com.gallarix.core.shared.model.BasicThreatModel;
import com.gallarix.core.shared.model.PropertyInfo;
import com.gallarix.sdk.impl.SdkNotificationHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.database.DatabaseManager;
import app.prefs.PreferencesStore;
import threat.listener.ThreatListenerHub;

@RunWith(RobolectricTestRunner.class)
public class ThreatResultProcessorTest {

    @Test
    public void propertyThreatsReachTheSdkThreatListenersWhenFoundAndWhenGone() {
        Context context = ApplicationProvider.getApplicationContext();
        PreferencesStore prefs = new PreferencesStore(context, context.getSharedPreferences("trp_test", Context.MODE_PRIVATE),
                TestCipher.fixedKey());
        DatabaseManager db = new DatabaseManager(context, () -> null);
        Utils utils = new Utils(context, null, null, prefs, null, null, null, null, null);
        ThreatManager threats = new ThreatManager(prefs, utils, new BasicThreatUtils(db), null);
        ThreatListenerHub hub = new ThreatListenerHub();
        List<BasicThreatModel> heard = new ArrayList<>();
        List<ThreatAction> off = new ArrayList<>();
        hub.addCallback((actions, updated) -> {
            heard.addAll(updated);
            off.addAll(actions);
        });
        ThreatResultProcessor processor = new ThreatResultProcessor(context, threats, db.getDevicePropertyDao(), null, utils, prefs,
                hub, new SdkNotificationHelper());

        PropertyInfo adb = new PropertyInfo("prop-adb", Collections.singletonList(ThreatAction.SHOW_MALWARE_ALERT),
                Collections.singletonList(ThreatAction.REMOVE_MALWARE_ALERT), 1L, "USB debugging is on", null);
        adb.setKey("AdbEnabled");
        adb.setGroups(Collections.singletonMap("device", "Device settings"));
        // the properties worker stores what it found on the device before it reports the threats
        db.getDevicePropertyDao().insertAll(Collections.singletonList(new DevicePropertyModel("AdbEnabled", "true", null, "prop-adb")));
        processor.reportThreats(Collections.singletonList(adb), false);

        assertEquals(1, heard.size());
        assertEquals("prop-adb", heard.get(0).getThreatId());
        assertEquals("prop-adb", threats.getActiveThreats(true).get(0).getThreatId());

        // the same result again changes nothing, so the listeners hear of no new threat
        heard.clear();
        processor.reportThreats(Collections.singletonList(adb), false);
        assertTrue(heard.isEmpty());
        assertTrue(off.isEmpty());

        // the property is fixed: the next report finds nothing, the threat goes and its off action is dispatched
        db.getDevicePropertyDao().deleteAll();
        processor.reportThreats(Collections.emptyList(), false);
        assertEquals(Collections.singletonList(ThreatAction.REMOVE_MALWARE_ALERT), off);
        assertTrue(threats.getActiveThreats(true).isEmpty());
    }
}
