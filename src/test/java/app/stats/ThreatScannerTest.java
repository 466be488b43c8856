package app.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.test.core.app.ApplicationProvider;

import app.callback.DeviceCallback;
import app.prefs.keys.PreferenceKeys;

import com.gallarix.core.model.policy.details.PolicyAppDetailsMetadata;
import com.gallarix.core.model.policy.details.PolicyDetailsFinding;
import com.gallarix.core.model.policy.details.PolicyMitigationDetails;
import com.gallarix.core.model.policy.details.PolicyMitigationFileDetails;
import com.gallarix.sdk.SBMFileScanResult;
import com.gallarix.sdk.details.SBMFileRisk;
import com.velrino.zonealarm.mobilesecurity.ZaApplication;
import com.velrino.zonealarm.mobilesecurity.services.filemonitoring.DirectoryObserverStickyService;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The scans of ThreatScanner as the component hands it to the file observer. Here the SDK has no device
 * configuration yet (not ready) and the licence stand-in has refused, so: the APK search stays behind the
 * licence check (code 1), apps and a single file answer the SDK's "not ready" (4), and the single file's
 * callback is reset. A file the SDK did scan (its answer given here) is stored as a type-2 record.
 */
@RunWith(RobolectricTestRunner.class)
public class ThreatScannerTest {

    @Test
    public void scansFollowTheLicenceAndTheSdkAndStoreFileRecords() throws Exception {
        ZaApplication app = ApplicationProvider.getApplicationContext();
        DirectoryObserverStickyService observer = new DirectoryObserverStickyService();
        app.getZaComponent().injectDirectoryObserverService(observer);
        ThreatScanner scanner = observer.threatScanner;

        List<Integer> apps = new ArrayList<>();
        List<Integer> apks = new ArrayList<>();
        scanner.scanAll(apps::add, apks::add);
        ShadowLooper.idleMainLooper();
        assertEquals(Collections.singletonList(4), apps);
        assertEquals(Collections.singletonList(1), apks);

        File apk = new File(app.getFilesDir(), "bad.apk");
        assertTrue(apk.createNewFile());
        List<String> calls = new ArrayList<>();
        scanner.checkApp(apk.getPath(), new DeviceCallback() {
            @Override
            public void onEvent(ThreatRecord record, int status) {
                calls.add("event " + status);
            }

            @Override
            public void onReset() {
                calls.add("reset");
            }
        });
        assertEquals(Collections.singletonList("reset"), calls);

        // The SDK's answer for the file: scanned locally, one malware finding.
        PolicyMitigationDetails details = new PolicyMitigationDetails(
                new PolicyAppDetailsMetadata("Bad", "com.bad", "md5-bad", apk.getAbsolutePath()),
                Collections.singletonList(new PolicyDetailsFinding("MALWARE", Collections.singletonList("TF_MALWARE"))));
        List<Integer> done = new ArrayList<>();
        new FileScanCallback(scanner, new AtomicInteger(), apk, new AtomicInteger(), 1, done::add, 0L)
                .onFileScanCompleted(new SBMFileScanResult(new SBMFileRisk("md5-bad",
                        new PolicyMitigationFileDetails(details, false, true)), 0));
        assertEquals(Collections.singletonList(0), done);
        // A failed scan of the same file completes with its failure status, not as a success.
        done.clear();
        new FileScanCallback(scanner, new AtomicInteger(), apk, new AtomicInteger(), 1, done::add, 0L)
                .onFileScanCompleted(new SBMFileScanResult(null, 2));
        assertEquals(Collections.singletonList(2), done);

        List<ThreatRecord> threats = scanner.getThreatFiles(true);
        assertEquals(1, threats.size());
        assertEquals(apk.getAbsolutePath(), threats.get(0).getPackageName());
        assertEquals(2, threats.get(0).getStatus());
        assertEquals(2, threats.get(0).getSource());
        assertEquals(Collections.singletonList("TF_MALWARE"), threats.get(0).getThreats());
        assertEquals(0, scanner.prefs.getInt(PreferenceKeys.TOTAL_SAFE_APK_FILES_KEY, -1));
    }
}
