package app.push2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;

import androidx.test.core.app.ApplicationProvider;
import androidx.work.WorkManager;

import com.gallarix.core.components.receivers.ApkUpdateReceiver;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.di2.CoreComponent;
import app.di3.CoreComponentHolder;

/** The installed-apps scanner and the bulk-install detector, from the SDK graph that the app's start builds. */
@RunWith(RobolectricTestRunner.class)
public class AppScannerTest {

    private final Context context = ApplicationProvider.getApplicationContext();

    /** The core graph that the app's start built (GallaRixClient puts it in the holder). */
    private CoreComponent graph() {
        return CoreComponentHolder.getCoreComponent();
    }

    private String install(String packageName, String version, String apkContent) throws Exception {
        File apk = new File(context.getCacheDir(), packageName + ".apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(apkContent.getBytes("UTF-8"));
        }
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = version;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(context.getPackageManager()).installPackage(info);
        return String.format("%064x", new BigInteger(1, MessageDigest.getInstance("SHA-256").digest(apkContent.getBytes("UTF-8"))));
    }

    private WifiOnlyAppInfo find(List<WifiOnlyAppInfo> apps, String packageName) {
        for (WifiOnlyAppInfo app : apps) {
            if (app.getPackageName().equals(packageName)) return app;
        }
        return null;
    }

    @Test
    public void scanHashesInstalledAppsAndRecordsWhatChangedSinceTheLastScan() throws Exception {
        CoreComponent core = graph();
        AppScanner scanner = core.appScanner();
        String notesSha = install("com.example.notes", "1.0", "notes apk v1");
        install("com.example.game", "2.0", "game apk");

        // the app list job scans, then keeps the list for the next comparison
        List<WifiOnlyAppInfo> first = scanner.scanInstalledApps(null, null).getAppList();
        assertTrue(notesSha.equalsIgnoreCase(find(first, "com.example.notes").getAppID()));
        scanner.saveLastScanned(first);
        assertTrue(find(scanner.loadLastScanned(), "com.example.game") != null);

        String notesSha2 = install("com.example.notes", "1.1", "notes apk v2");
        shadowOf(context.getPackageManager()).deletePackage("com.example.game");
        install("com.example.chat", "3.0", "chat apk");
        List<WifiOnlyAppInfo> second = scanner.scanInstalledApps(null, null).getAppList();
        assertTrue(notesSha2.equalsIgnoreCase(find(second, "com.example.notes").getAppID()));
        assertTrue(find(second, "com.example.game") == null);

        JSONObject changes = new JSONObject((String) ReflectionHelpers.callInstanceMethod(core.devicePreferences(), "readString",
                ReflectionHelpers.ClassParameter.from(String.class, "APP_INSTALLATION_DATA"),
                ReflectionHelpers.ClassParameter.from(String.class, null)));
        String text = changes.toString();
        assertTrue(text, text.contains("com.example.chat"));
        assertEquals(1, changes.getJSONArray("updatedApps").length());
        assertTrue(text, changes.getJSONArray("removedApps").toString().contains("com.example.game"));
    }

    @Test
    public void burstOfPackageEventsTurnsOnBulkModeUntilItEndsThenSchedulesOneBulkScan() throws Exception {
        CoreComponent core = graph();
        ApkUpdateReceiver receiver = new ApkUpdateReceiver();
        // threshold 10: the 11th package event within the window switches bulk mode on
        for (int i = 0; i <= 10; i++) {
            receiver.onReceive(context, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.app" + i)));
        }
        BulkDetector bulk = ReflectionHelpers.getField(receiver, "bulkMode");
        assertTrue(bulk.isBulkMode());

        ShadowLooper.idleMainLooper(2, TimeUnit.MINUTES);
        assertFalse(bulk.isBulkMode());
        assertEquals(1, WorkManager.getInstance(context)
                .getWorkInfosForUniqueWork("OneTime_AppListProcessorWorker").get(5, TimeUnit.SECONDS).size());
    }
}
