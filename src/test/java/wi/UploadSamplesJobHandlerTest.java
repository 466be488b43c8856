package wi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import androidx.test.core.app.ApplicationProvider;

import com.gallarix.core.common.http.ResilientHttpClient;
import com.gallarix.core.common.jobs.IJobHandler;
import com.gallarix.core.common.utils.AES256Cipher;
import com.gallarix.core.common.utils.TestCipher;
import com.gallarix.core.common.utils.CommonUtils;
import com.gallarix.core.common.utils.Utils;
import com.gallarix.core.configuration.GatewayStandIn;
import com.gallarix.core.configuration.VPNSettings;
import com.gallarix.core.configuration.VPNSettingsProvider;
import com.gallarix.core.policy.PolicyKeyProvider;
import com.gallarix.core.server.LocalServerService;
import com.gallarix.core.shared.model.LeanDeviceConfiguration;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.List;

import app.connection.state.ServerConnectionState;
import app.network3.CorrelationIdInterceptor;
import app.network3.DefaultMtpHttpClient;
import app.prefs.PreferencesStore;
import okhttp3.OkHttpClient;
import support.TimeUtils;
import ui.ConnectivityReporter;

@RunWith(RobolectricTestRunner.class)
public class UploadSamplesJobHandlerTest {

    @Test
    public void connectivitySamplesAreUploadedToTheGatewayAndRemoved() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        AES256Cipher cipher = TestCipher.fixedKey();
        PreferencesStore prefs = new PreferencesStore(context, context.getSharedPreferences("prefs", 0), cipher);
        GatewayStandIn gateway = GatewayStandIn.start();
        VPNSettingsProvider settings = new VPNSettingsProvider(prefs, cipher);
        settings.loadExternalSettings(new VPNSettings(new Gson().fromJson("{\"http\":\"http\",\"uploadServer\":\""
                + gateway.getAddress() + "\",\"_hashedDeviceId\":\"dev1\"}", LeanDeviceConfiguration.class)));
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        WifiManager wifi = context.getSystemService(WifiManager.class);
        CommonUtils commonUtils = new CommonUtils(context);
        Utils utils = new Utils(context, connectivity, wifi, prefs, context.getSystemService(TelephonyManager.class),
                settings, context.getPackageManager(), commonUtils, null);
        ServerConnectionState server = new ServerConnectionState();
        DefaultMtpHttpClient uploader = new DefaultMtpHttpClient(new OkHttpClient.Builder(), "test",
                Collections.emptySet(), null, 10, new CorrelationIdInterceptor(connectivity));
        LocalServerService localServer = (LocalServerService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{LocalServerService.class}, (proxy, method, args) -> null);
        ResilientHttpClient http = new ResilientHttpClient(null, () -> uploader, null, utils, null, localServer,
                server, new TimeUtils(), null, null);

        // ConnectivityChangeWorker reports each change; the reporter keeps it as a connectivity sample
        new ConnectivityReporter(utils, wifi, commonUtils).reportNetworkState(null);
        File sample = new File(context.getDir("samples", 0), "connectivity.txt");
        assertTrue(sample.exists());

        IJobHandler.JobHandlerResult result = new UploadSamplesJobHandler(context, prefs, server, http, settings,
                utils, commonUtils, null).executeJob(null, context);
        gateway.stop();

        assertEquals(IJobHandler.JobHandlerResult.SUCCESS, result);
        List<String> uploaded = gateway.getSamples("dev1", "connectivity");
        assertEquals(1, uploaded.size());
        assertTrue(uploaded.get(0).endsWith(",NONE\n"));
        assertFalse(sample.exists());
    }
}
