package d360;

import android.content.Context;
import android.net.Uri;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import de.telekom.protectmobile.R;

/**
 * Stand-in for the marketing SDK's tracking backend (the event upload server), which can't be had
 * here. It listens on the address of the setting R.string.d360_tracking_endpoint (this machine),
 * keeps every request body it is sent, answers each event with status "success", and registers a
 * device for the "d360_register" event by issuing a new API token and device id.
 */
public class TrackingBackendStandIn {

    private final HttpServer server;
    private final List<JSONObject> received = new ArrayList<>();
    private final List<String> signatures = new ArrayList<>();

    private TrackingBackendStandIn(HttpServer server) {
        this.server = server;
    }

    public static TrackingBackendStandIn start(Context context) throws IOException {
        Uri endpoint = Uri.parse(context.getString(R.string.d360_tracking_endpoint));
        HttpServer server = HttpServer.create(
                new InetSocketAddress(endpoint.getHost(), endpoint.getPort()), 0);
        final TrackingBackendStandIn standIn = new TrackingBackendStandIn(server);
        server.createContext(endpoint.getPath(), exchange -> standIn.handle(exchange));
        server.start();
        return standIn;
    }

    public void stop() {
        server.stop(0);
    }

    /** The request bodies received so far, oldest first. */
    public synchronized List<JSONObject> getReceived() {
        return new ArrayList<>(received);
    }

    /** The signature header of each request received so far. */
    public synchronized List<String> getSignatures() {
        return new ArrayList<>(signatures);
    }

    /** Names of all events received so far. */
    public synchronized List<String> getEventNames() {
        List<String> names = new ArrayList<>();
        for (JSONObject body : received) {
            JSONArray events = body.optJSONArray("events");
            for (int i = 0; events != null && i < events.length(); i++) {
                names.add(events.optJSONObject(i).optString("name"));
            }
        }
        return names;
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] answer;
        int code = 200;
        try {
            JSONObject body = new JSONObject(readAll(exchange.getRequestBody()));
            synchronized (this) {
                received.add(body);
                signatures.add(exchange.getRequestHeaders().getFirst("D360-Signature"));
            }
            answer = respond(body).toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            code = 400;
            answer = "{\"error\":\"invalid json\"}".getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private JSONObject respond(JSONObject body) throws JSONException {
        JSONArray statuses = new JSONArray();
        JSONArray events = body.optJSONArray("events");
        for (int i = 0; events != null && i < events.length(); i++) {
            JSONObject event = events.getJSONObject(i);
            JSONObject status = new JSONObject().put("id", event.optString("id")).put("status", "success");
            if ("d360_register".equals(event.optString("name"))) {
                status.put("registration_data", new JSONObject()
                        .put("api_token", UUID.randomUUID().toString())
                        .put("device_id", UUID.randomUUID().toString()));
            }
            statuses.put(status);
        }
        return new JSONObject().put("events_status", statuses);
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
