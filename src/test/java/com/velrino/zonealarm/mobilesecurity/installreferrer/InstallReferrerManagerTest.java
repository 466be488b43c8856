package com.velrino.zonealarm.mobilesecurity.installreferrer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import app.activation3.LicenseServerStandIn;
import app.prefs.keys.PreferenceKeys;

import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;
import com.velrino.zonealarm.mobilesecurity.ZaApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The install referrer: the Play Store's referrer service (played here) answers with a registration
 * key; the app stores it and its waiting receiver tries to register with it (the licence stand-in refuses).
 */
@RunWith(RobolectricTestRunner.class)
public class InstallReferrerManagerTest {
    @Test
    public void referrerKeyIsStoredAndUsedToRegister() throws Exception {
        ZaApplication app = ApplicationProvider.getApplicationContext();
        ComponentName service = new ComponentName("com.android.vending",
                "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
        PackageInfo playStore = new PackageInfo();
        playStore.packageName = service.getPackageName();
        playStore.versionCode = 80837300;
        playStore.applicationInfo = new ApplicationInfo();
        playStore.applicationInfo.packageName = service.getPackageName();
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.installPackage(playStore);
        packages.addServiceIfNotPresent(service);
        packages.addIntentFilterForService(service, new IntentFilter("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE"));
        shadowOf(app).setComponentNameAndServiceForBindService(service, new IGetInstallReferrerService.Stub() {
            @Override
            public Bundle c(Bundle request) {
                Bundle answer = new Bundle();
                answer.putString("install_referrer", "utm_source=ad&regKey=ABC123");
                return answer;
            }
        });
        // As on a device: closing the connection does not report the service as lost.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        LicenseServerStandIn server = LicenseServerStandIn.start();
        try {
            // The app's manager, as the component hands it on; the registration screens wait for the referrer so.
            InstallReferrerRetryReceiver receiver = new InstallReferrerRetryReceiver();
            app.getZaComponent().injectInstallReferrerRetryReceiver(receiver);
            receiver.installReferrerManager.registerWaitingReceiver();
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals("ABC123", app.getSharedPreferences(PreferenceKeys.PREFERENCES_NAME, Context.MODE_PRIVATE)
                    .getString(PreferenceKeys.ACTIVATION_CODE_FROM_INSTALL_KEY, null));
            File log = new File(app.getFilesDir(), "CheckPointLog/reg_za.log");
            for (int i = 0; i < 100 && !(log.exists() && read(log).contains("code: 403")); i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(read(log).contains("v1/activate"));
        } finally {
            if (server != null) server.stop();
        }
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
