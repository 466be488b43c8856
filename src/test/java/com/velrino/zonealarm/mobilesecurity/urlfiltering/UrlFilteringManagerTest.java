package com.velrino.zonealarm.mobilesecurity.urlfiltering;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.provider.Settings;

import androidx.test.core.app.ApplicationProvider;

import alerts.AppHelper;

import app.prefs.keys.PreferenceKeys;
import app.stats.PackageInspector;
import app.tutorial.CaCertificateFragment;
import app.store.EventDbHelper;
import app.store.EventDbHelperFactory;

import com.velrino.urlrsdk.UrlReputationSdk;
import com.velrino.zonealarm.mobilesecurity.Activities.ActivityTutorial;
import com.velrino.zonealarm.mobilesecurity.ZaApplication;
import com.velrino.zonealarm.mobilesecurity.urlfiltering.blocked_categories.BlockedCategoriesChooserFragment;

import events.ThreatEvent;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;
import org.robolectric.shadows.ShadowVpnService;

/**
 * URL filtering in the app: the VPN permission step, the blocked categories reaching the engine's
 * policy, a site the engine blocked going into the history, and the CA certificate's install step.
 */
@RunWith(RobolectricTestRunner.class)
public class UrlFilteringManagerTest {

    @Test
    public void vpnPermissionStepAsksForConsentUntilTheUserGivesIt() {
        Context context = ApplicationProvider.getApplicationContext();
        SharedPreferences prefs = context.getSharedPreferences(PreferenceKeys.PREFERENCES_NAME, Context.MODE_PRIVATE);
        SafelyVpnPermissionPreparer preparer = SafelyVpnPermissionPreparer_Factory.newInstance(new AppHelper(context, prefs));

        // The system still has to show its VPN consent dialog.
        ShadowVpnService.setPrepareResult(new Intent("com.android.vpndialogs.ConfirmDialog"));
        assertEquals(2, preparer.checkVpnPermission());

        // The user agreed: prepare() hands back no dialog.
        ShadowVpnService.setPrepareResult(null);
        assertEquals(1, preparer.checkVpnPermission());
    }

    /**
     * The chooser stored every category but the first-run defaults (Phishing, Spyware / Malicious
     * Sites, Botnets) as chosen, under its keys "block_<name>_sites"; init stores the defaults. When
     * the engine reports its init, each reaches the policy under its own id.
     */
    @Test
    public void chosenAndFirstRunCategoriesReachThePolicyUnderTheirOwnIds() {
        ZaApplication app = ApplicationProvider.getApplicationContext();
        BlockedCategoriesChooserFragment chooser = new BlockedCategoriesChooserFragment();
        app.getZaComponent().injectBlockedCategoriesChooserFragment(chooser);
        Map<Integer, String> all = BlockedCategoriesChooserFragment.Companion.getCategories();
        SharedPreferences.Editor chosen = chooser.sp.edit();
        Set<String> ids = new HashSet<>();
        for (Map.Entry<Integer, String> category : all.entrySet()) {
            ids.add(category.getKey().toString());
            if (!Arrays.asList(31, 55, 65).contains(category.getKey())) {
                chosen.putBoolean("block_" + category.getValue() + "_sites", true);
            }
        }
        chosen.commit();

        chooser.urlFilteringManager.initFinished(true);
        chooser.urlFilteringManager.getObservable().timeout(10, TimeUnit.SECONDS).blockingFirst();

        assertEquals(ids, UrlReputationSdk.getPolicy().getBlockedCategories());
    }

    @Test
    public void blockedSiteIsLoggedOnceUnderItsRegistrableDomain() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        SharedPreferences prefs = context.getSharedPreferences(PreferenceKeys.PREFERENCES_NAME, Context.MODE_PRIVATE);
        EventDbHelper events = EventDbHelperFactory.provide(context, new PackageInspector(context.getPackageManager()), null, null);
        // Only the event log takes part in handling the SDK's security event.
        UrlFilteringManager manager = UrlFilteringManager_Factory.newInstance(context, null, prefs, null, null, null, events);

        // The engine reports the same page twice within the 1.5 s window.
        manager.securityEvent("login.shop.co.il", 7);
        manager.securityEvent("login.shop.co.il", 7);
        for (int i = 0; i < 50 && events.getAllEvents().isEmpty(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }

        List<ThreatEvent> all = events.getAllEvents();
        assertEquals(1, all.size());
        assertEquals(6, all.get(0).getType());
        try (Cursor row = events.getReadableDatabase().rawQuery("SELECT event_info FROM events", null)) {
            row.moveToFirst();
            assertEquals("shop.co.il", row.getString(0));
        }
    }

    /**
     * The tutorial's CA certificate page (which the tutorial adds when the VPN process reports its root
     * CA as not installed; that check runs over the VPN service's binder, which Robolectric's one
     * process can't serve, so the page is put in the tutorial here): on API 30+ its install button
     * opens the security settings, where the user installs the certificate.
     */
    @Test
    public void caCertificateInstallOpensTheSecuritySettings() {
        ActivityTutorial tutorial = Robolectric.buildActivity(ActivityTutorial.class).setup().get();
        CaCertificateFragment page = new CaCertificateFragment();
        tutorial.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        page.binding.installCertificateButton.performClick();

        Intent started = shadowOf(tutorial).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_SECURITY_SETTINGS, started.getAction());
    }
}
