package app.network2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.util.Pair;

import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestSenderTest {

    private HttpServer server;
    private String base;
    private final Map<String, String> seen = new ConcurrentHashMap<>();

    @Before
    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String path = exchange.getRequestURI().getPath();
            seen.put(path + " method", exchange.getRequestMethod());
            seen.put(path + " body", body);
            String token = exchange.getRequestHeaders().getFirst("Z-ACCESS-TOKEN");
            if (token != null) seen.put(path + " token", token);
            String extra = exchange.getRequestHeaders().getFirst("X-Extra");
            if (extra != null) seen.put(path + " extra", extra);
            byte[] reply = ("{\"path\":\"" + path + "\"}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private static String await(CountDownLatch latch, String[] out) throws InterruptedException {
        latch.await(10, TimeUnit.SECONDS);
        return out[0];
    }

    private static Callback into(CountDownLatch latch, String[] out) {
        return new Callback() {
            @Override public void onFailure(Call call, IOException e) { out[0] = "failed: " + e; latch.countDown(); }
            @Override public void onResponse(Call call, Response response) throws IOException {
                out[0] = response.code() + " " + response.body().string();
                latch.countDown();
            }
        };
    }

    @Test
    public void sendsGetAndPostToTheConfiguredBackend() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        OkHttpClient client = new OkHttpClient();
        ApiRequestSender api = new ApiRequestSender(client) {
            @Override protected String getAccessToken(Context c) { return "tok-1"; }
            @Override protected String getBaseUrl() { return base + "/plain"; }
            @Override protected String getSecureBaseUrl() { return base + "/secure"; }
        };

        JsonObject json = new JsonObject();
        json.addProperty("code", "ABC");
        CountDownLatch l1 = new CountDownLatch(1);
        String[] r1 = new String[1];
        api.enqueuePost(true, context, "/activate", json, into(l1, r1),
                Collections.singletonList(new Pair<>("X-Extra", "yes")));
        assertEquals("200 {\"path\":\"/secure/activate\"}", await(l1, r1));
        assertEquals("POST", seen.get("/secure/activate method"));
        assertEquals("{\"code\":\"ABC\"}", seen.get("/secure/activate body"));
        assertEquals("tok-1", seen.get("/secure/activate token"));
        assertEquals("yes", seen.get("/secure/activate extra"));

        // A GET without the token flag goes to the plain base URL and carries no token.
        CountDownLatch l2 = new CountDownLatch(1);
        String[] r2 = new String[1];
        api.enqueue(false, context, false, "/status", into(l2, r2), null);
        assertEquals("200 {\"path\":\"/plain/status\"}", await(l2, r2));
        assertEquals("GET", seen.get("/plain/status method"));
        assertNull(seen.get("/plain/status token"));

        SimpleRequestSender simple = new SimpleRequestSender(client);
        CountDownLatch l3 = new CountDownLatch(1);
        String[] r3 = new String[1];
        simple.getJsonAsync(base + "/json", into(l3, r3));
        assertEquals("200 {\"path\":\"/json\"}", await(l3, r3));

        CountDownLatch l4 = new CountDownLatch(1);
        String[] r4 = new String[1];
        simple.postAsync(base + "/post", json, into(l4, r4), null);
        assertEquals("200 {\"path\":\"/post\"}", await(l4, r4));
        assertEquals("POST", seen.get("/post method"));
    }
}
