package app.captive;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import androidx.test.core.app.ApplicationProvider;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The captive-portal check. The probe's host is reached through a proxy on this machine (the JDK's
 * http.proxyHost setting), which answers as a portal or as the probe page would.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptivePortalCheckerTest {
    private HttpServer proxy;
    private volatile String page;

    @Before
    public void start() throws Exception {
        proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        proxy.createContext("/", exchange -> {
            if (exchange.getRequestURI().getPath().startsWith("/wookie2") && page == null) {
                // a portal sends every page to its login page
                exchange.getResponseHeaders().add("Location", "http://login.portal.test/login");
                exchange.sendResponseHeaders(302, -1);
            } else {
                byte[] body = (page == null ? "<html>Please sign in</html>" : page).getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        proxy.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(proxy.getAddress().getPort()));
    }

    @After
    public void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        proxy.stop(0);
    }

    @Test
    public void redirectToALoginPageIsCaptiveAndTheProbeTokensAreNot() {
        Context context = ApplicationProvider.getApplicationContext();
        CaptivePortalChecker checker = CaptivePortalCheckerFactory.newInstance(
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE),
                (WifiManager) context.getSystemService(Context.WIFI_SERVICE));

        CaptiveCheckResult portal = checker.performCaptiveCheck();
        assertTrue(portal.getCaptive());
        assertFalse(portal.isNetworkError());

        // A page that carries the probe's text is a tampered answer, not a portal.
        page = "<html>Lorem ipsum dolor sit amet, consectetur adipiscing elit, sed do eiusmod tempor incididunt ut labore et"
                + " dolore magna aliqua. Ut enim ad minim veniam, quis nostrud exercitation ullamco laboris nisi ut aliquip ex ea"
                + " commodo consequat.</html>";
        CaptiveCheckResult tampered = checker.performCaptiveCheck();
        assertFalse(tampered.getCaptive());
        assertFalse(tampered.isNetworkError());

        // An empty answer is a network error.
        page = "";
        assertTrue(checker.performCaptiveCheck().isNetworkError());
    }
}
