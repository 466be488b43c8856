package app.stats;

import static com.gallarix.sdk.SBMClientTest.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.gallarix.core.configuration.GatewayStandIn;
import com.velrino.zonealarm.mobilesecurity.Activities.ClientConsentActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.di3.CoreComponentHolder;
import app.threat3.SdkService;

/**
 * Input of the APK file tests: APK files in a folder, the gateway stand-in knowing a file as bad, the
 * SDK registered by the app's consent screen, and the services the app starts. Robolectric's
 * getPackageArchiveInfo parses only the APK of an installed package, so each file is made one.
 */
public final class ApkFileInput {
    private ApkFileInput() {
    }

    /** dir/name.apk, the APK of the installed package com.example.name. */
    public static File installedApk(File dir, String name) throws IOException {
        File apk = new File(dir, name + ".apk");
        dir.mkdirs();
        Files.write(apk.toPath(), (name + " apk").getBytes(StandardCharsets.UTF_8));
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example." + name;
        info.versionName = "1.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        return apk;
    }

    /** The file's hash as the SDK computes it. */
    public static String hash(File apk) {
        return CoreComponentHolder.getCoreComponent().utils().calculateSHA256(apk);
    }

    /** The gateway knows the file's hash by the threat factor that acceptConsent's policy mitigates. */
    public static void knownBad(GatewayStandIn gateway, File apk) {
        gateway.putThreatFactors(hash(apk), "Trojan.Banker");
    }

    /**
     * The user accepts the consent screen, which starts the app's SDK; returns once it is registered
     * (the gateway's policy mitigates a malware threat factor) and its first scan done.
     */
    public static void acceptConsent(GatewayStandIn gateway) throws InterruptedException {
        gateway.putMitigation("Trojan.Banker", "malware", "Malicious apps");
        ClientConsentActivity consent = Robolectric.buildActivity(ClientConsentActivity.class).create().get();
        consent.completeConsent();
        SdkService sdk = consent.sdkClientWrapper;
        await(() -> sdk.isFirstAuthDone() && sdk.isFirstScanCompleted());
    }

    /** The first service of this class that the app has started (others are passed over). */
    public static Intent startedService(Class<?> service) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] started = new Intent[1];
        await(() -> {
            Intent next = shadowOf(app).getNextStartedService();
            if (next != null && service.getName().equals(next.getComponent().getClassName())) {
                started[0] = next;
            }
            return started[0] != null;
        });
        return started[0];
    }
}
