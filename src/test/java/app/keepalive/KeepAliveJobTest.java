package app.keepalive;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import androidx.test.core.app.ApplicationProvider;

import com.gallarix.core.common.http.ResilientHttpClient;
import com.gallarix.core.common.jobs.IJobEnqueue;
import com.gallarix.core.common.jobs.IJobHandler;
import com.gallarix.core.common.utils.AES256Cipher;
import com.gallarix.core.common.utils.TestCipher;
import com.gallarix.core.common.utils.CommonUtils;
import com.gallarix.core.common.utils.Utils;
import com.gallarix.core.configuration.GatewayStandIn;
import com.gallarix.core.configuration.VPNSettingsProvider;
import com.gallarix.core.policy.PolicyKeyProvider;
import com.gallarix.core.server.LocalServerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.connection.state.ServerConnectionState;
import app.network3.CorrelationIdInterceptor;
import app.network3.DefaultMtpHttpClient;
import app.prefs.AuthorizationTracker;
import app.prefs.PreferencesStore;
import app.remote.ServerApiClientFactory;
import app.server.ServerResponseHandler;
import okhttp3.OkHttpClient;
import support.TimeUtils;

/** Core-jobs: keep-alive, for after the app layer lands (KeepAliveManager and ServerApiClient are in its cycle). */
@RunWith(RobolectricTestRunner.class)
public class KeepAliveJobTest {

    @Test
    public void keepAliveIsScheduledWhenDueAndSentToTheServer() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        AES256Cipher cipher = TestCipher.fixedKey();
        PreferencesStore prefs = new PreferencesStore(context, context.getSharedPreferences("prefs", 0), cipher);
        prefs.setDeviceUuid("device-1");
        prefs.setApiKey("api-key-1");
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        CommonUtils commonUtils = new CommonUtils(context);
        Utils utils = new Utils(context, connectivity, context.getSystemService(WifiManager.class), prefs,
                context.getSystemService(TelephonyManager.class), new VPNSettingsProvider(prefs, cipher),
                context.getPackageManager(), commonUtils, null);
        LocalServerService localServer = (LocalServerService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{LocalServerService.class}, (proxy, method, args) -> null);
        ServerConnectionState server = new ServerConnectionState();
        DefaultMtpHttpClient client = new DefaultMtpHttpClient(new OkHttpClient.Builder(), "test",
                Collections.emptySet(), null, 10, new CorrelationIdInterceptor(connectivity));
        ResilientHttpClient http = new ResilientHttpClient(() -> client, () -> client, null, utils, null, localServer,
                server, new TimeUtils(), new ServerResponseHandler(server, utils,
                new AuthorizationTracker(context.getSharedPreferences("auth", 0), cipher), localServer), null);
        List<String> enqueued = new ArrayList<>();
        IJobEnqueue jobs = (IJobEnqueue) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IJobEnqueue.class}, (proxy, method, args) -> {
                    enqueued.add((String) args[0]);
                    return null;
                });
        KeepAliveManager manager = new KeepAliveManager(jobs,
                ServerApiClientFactory.newInstance(utils, prefs, http, null, context, commonUtils), prefs);
        GatewayStandIn gateway = GatewayStandIn.start(context);
        try {
            manager.scheduleKeepAliveIfNeeded();
            assertEquals(Collections.singletonList("SDK_KEEP_ALIVE_JOB"), enqueued);

            assertEquals(IJobHandler.JobHandlerResult.SUCCESS, new KeepAliveJob(manager).executeJob(null, context));
            assertEquals(1, gateway.getKeepAlives("device-1"));

            // sent just now: not due again within the grace
            manager.scheduleKeepAliveIfNeeded();
            assertEquals(1, enqueued.size());
        } finally {
            gateway.stop();
        }
        // the server is gone: the job reports the failure
        assertEquals(IJobHandler.JobHandlerResult.FAILURE, new KeepAliveJob(manager).executeJob(null, context));
    }
}
