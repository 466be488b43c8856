package com.velrino.urlrsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.res.AssetManager;
import android.content.res.Configuration;

import androidx.test.core.app.ApplicationProvider;

import com.velrino.urlrsdk.model.PolicyStandIn;
import com.velrino.urlrsdk.model.UrlFilteringStatus;
import com.velrino.vpnsdk.dns.DnsResponder;
import com.velrino.vpnsdk.log.LogControllerStandIn;

import de.telekom.protectmobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Locale;

/**
 * The VPN process's init, as ZaApplication calls it, hands the engine the app's block pages (block,
 * bad-SSL, blocked download) with their texts and the category names from the app's strings, and
 * hands them again when the locale changes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.velrino.vpnsdk", "com.velrino.urlrsdk"},
        shadows = {LogControllerStandIn.class, PolicyStandIn.class, UrlReputationSdkLocalizationTest.EngineInputs.class})
public class UrlReputationSdkLocalizationTest {

    /** Keeps what the Java hands the engine's resolver. */
    @Implements(DnsResponder.class)
    public static class EngineInputs {
        static String[] pages;
        static int[] categoryIds;
        static String[] categoryNames;

        @Implementation
        protected static void setBlockPages(AssetManager assets, String blocked, String corporate, String ssl,
                String app, String profile, String fileBlocked, String fileScanning, String fileApproved,
                String blockPage, String badSslPage, String downloadPage) {
            pages = new String[]{blocked, corporate, ssl, fileBlocked, blockPage, badSslPage, downloadPage};
        }

        @Implementation
        protected static void setLocalizedCategories(int[] ids, String[] names) {
            categoryIds = ids;
            categoryNames = names;
        }
    }

    @Test
    public void blockPagesAndCategoryNamesReachTheEngineAndFollowTheLocale() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // The VPN process starts without the app process's SDK state.
        ReflectionHelpers.setStaticField(UrlReputationSdk.class, "currentStatus",
                new UrlFilteringStatus(UrlFilteringStatus.Status.Not_Initialized));
        shadowOf(app).setProcessName(app.getPackageName() + ":externalONPProcess");

        assertTrue(UrlReputationSdk.init(app, R.string.onp_block_page, R.string.onp_badssl_page,
                R.string.onp_block_download, R.string.onp_zp_block_page, "Security", ""));
        // The engine gets them in the init's background part.
        for (int i = 0; i < 100 && EngineInputs.categoryNames == null; i++) {
            Thread.sleep(100);
        }

        assertEquals(Arrays.asList(app.getString(R.string.blocked_blacklisted), app.getString(R.string.corporate_block),
                app.getString(R.string.ssl_blocked_blacklisted), app.getString(R.string.malicious_file_blocked),
                "block_page.html", "badssl.html", "block_download.html"), Arrays.asList(EngineInputs.pages));
        for (int i = 4; i < 7; i++) {
            app.getAssets().open(EngineInputs.pages[i]).close();
        }
        int gambling = Arrays.binarySearch(EngineInputs.categoryIds, 9);
        assertEquals(app.getString(R.string.onp_category_9), EngineInputs.categoryNames[gambling]);

        EngineInputs.pages = null;
        EngineInputs.categoryNames = null;
        Configuration german = new Configuration(app.getResources().getConfiguration());
        german.setLocale(Locale.GERMAN);
        app.onConfigurationChanged(german);

        assertEquals("block_page.html", EngineInputs.pages[4]);
        assertEquals(app.getString(R.string.onp_category_9), EngineInputs.categoryNames[gambling]);
    }
}
