package app.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.gallarix.core.common.utils.TestCipher;
import com.gallarix.core.exceptions.ServerDownException;
import com.gallarix.core.policy.PolicyKeyProvider;
import com.gallarix.core.server.LocalServerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

import app.connection.state.ServerConnectionState;
import app.prefs.AuthorizationTracker;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

@RunWith(RobolectricTestRunner.class)
public class ServerResponseHandlerTest {

    private static Response response(int code, String body) {
        return new Response.Builder().request(new Request.Builder().url("https://gw.local/v2/keep-alive").build())
                .protocol(Protocol.HTTP_1_1).code(code).message("").body(ResponseBody.create(body, null)).build();
    }

    @Test
    public void invalidApiKeyStopsAuthorizationUntilTheServerAnswers() throws IOException {
        Context context = ApplicationProvider.getApplicationContext();
        AuthorizationTracker tracker = new AuthorizationTracker(context.getSharedPreferences("auth", 0),
                TestCipher.fixedKey());
        List<String> events = new ArrayList<>();
        LocalServerService server = (LocalServerService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{LocalServerService.class}, (proxy, method, args) -> {
                    events.add(method.getName());
                    return null;
                });
        ServerResponseHandler handler = new ServerResponseHandler(new ServerConnectionState(), null, tracker, server);

        assertThrows(ServerDownException.class,
                () -> handler.openResponseStream(response(403, "{\"message\":\"Invalid_API_key\"}")));
        assertFalse(tracker.isFirstAttempt());
        assertEquals(Collections.singletonList("onAuthorizationFailed"), events);
        // another 403 is an error, not an authorization failure
        IOException other = assertThrows(IOException.class,
                () -> handler.openResponseStream(response(403, "{\"message\":\"Forbidden\"}")));
        assertTrue(other.getMessage().contains("Forbidden"));

        String body = new Scanner(handler.openResponseStream(response(200, "ok"))).next();
        assertEquals("ok", body);
        assertTrue(tracker.isFirstAttempt());
    }
}
