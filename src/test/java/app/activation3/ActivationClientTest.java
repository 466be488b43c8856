package app.activation3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import app.license.LicenseCallback;
import app.prefs.keys.PreferenceKeys;
import app.scan.LicenseInfo;

import com.velrino.zonealarm.mobilesecurity.ZaApplication;
import com.velrino.zonealarm.mobilesecurity.services.BackgroundScanAlarmReceiver;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Activation against the licence server's stand-in: it is refused, no token or licence is kept, and the
 * exchange with the licence host lands in the registration log (reg_za.log); the licence state read from
 * the preferences stays refused, and so does it after a refused licence update.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivationClientTest {
    private LicenseServerStandIn server;

    @Before
    public void start() throws Exception {
        server = LicenseServerStandIn.start();
    }

    @After
    public void stop() {
        if (server != null) server.stop();
    }

    @Test
    public void refusedActivationStoresNothing() throws Exception {
        ZaApplication app = ApplicationProvider.getApplicationContext();
        // The app's own client, as the component hands it to its receivers.
        BackgroundScanAlarmReceiver receiver = new BackgroundScanAlarmReceiver();
        app.getZaComponent().injectBackgroundScanAlarmReceiver(receiver);

        CountDownLatch done = new CountDownLatch(1);
        AtomicInteger failure = new AtomicInteger(-1);
        receiver.licenseRestClientUsage.activateWithOtp("123456", new LicenseCallback() {
            @Override
            public void onSuccess() {
                done.countDown();
            }

            @Override
            public void onFailure(int code) {
                failure.set(code);
                done.countDown();
            }
        });
        done.await(20, TimeUnit.SECONDS);

        assertEquals(ActivationClient.FAILURE_REFUSED, failure.get());
        assertFalse(app.getSharedPreferences(PreferenceKeys.PREFERENCES_NAME, Context.MODE_PRIVATE)
                .contains(PreferenceKeys.AUTH_TOKEN));

        String log = new String(Files.readAllBytes(new File(app.getFilesDir(), "CheckPointLog/reg_za.log").toPath()),
                StandardCharsets.UTF_8);
        assertTrue(log.contains("v1/activate"));
        assertTrue(log.contains("code: 403"));

        // The licence state the app reads at each start stays refused: nothing stored, not active.
        assertNull(LicenseInfo.load(app));
        assertFalse(app.deviceInfo.isLicenseActive());
        assertTrue(app.deviceInfo.shouldShowNoLicenseScreen());

        // A licence update refused by the stand-in keeps it so.
        CountDownLatch updated = new CountDownLatch(1);
        receiver.licenseRestClientUsage.updateLicense(new LicenseCallback() {
            @Override
            public void onUpdateFailed() {
                updated.countDown();
            }
        }, false);
        assertTrue(updated.await(20, TimeUnit.SECONDS));
        assertNull(LicenseInfo.load(app));
        assertEquals(5, app.deviceInfo.getLicenseStatusCode());
    }
}
