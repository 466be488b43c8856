// Stand-in for the MoEngage cards backend (not to be had here): a local server on this machine that answers the card inbox from the cards a test gives it.
package remote;

import android.content.Context;
import android.net.Uri;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import de.telekom.protectmobile.R;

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
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the MoEngage cards backend, which can't be had here. It listens on the address of the
 * setting R.string.moe_cards_endpoint (this machine) and answers from the cards it is given:
 * /sync sends the cards updated after the request's "last_updated" (seconds), the ids of cards it no
 * longer has and the categories of its cards; /delete drops the cards the app reports deleted;
 * /stats keeps the card states the app reports.
 */
public class CardsBackendStandIn {
    private final HttpServer server;
    private final Map<String, JSONObject> cards = new LinkedHashMap<>();
    private final Set<String> removedIds = new LinkedHashSet<>();
    private final Set<String> deletedByApp = new LinkedHashSet<>();
    private final Map<String, JSONObject> stats = new LinkedHashMap<>();

    private CardsBackendStandIn(HttpServer server) {
        this.server = server;
    }

    public static CardsBackendStandIn start(Context context) throws IOException {
        Uri endpoint = Uri.parse(context.getString(R.string.moe_cards_endpoint));
        HttpServer server = HttpServer.create(new InetSocketAddress(endpoint.getHost(), endpoint.getPort()), 0);
        CardsBackendStandIn standIn = new CardsBackendStandIn(server);
        server.createContext(endpoint.getPath(), standIn::handle);
        server.start();
        return standIn;
    }

    public void stop() {
        server.stop(0);
    }

    /** Adds or replaces a card (the JSON that cards.CardMapper reads). */
    public synchronized void putCard(JSONObject card) {
        cards.put(card.optString("card_id"), card);
        removedIds.remove(card.optString("card_id"));
    }

    /** The ids of the cards the app reported deleted. */
    public synchronized Set<String> getDeletedByApp() {
        return new LinkedHashSet<>(deletedByApp);
    }

    /** The last state the app reported for each card. */
    public synchronized Map<String, JSONObject> getStats() {
        return new LinkedHashMap<>(stats);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        JSONObject answer = new JSONObject();
        try {
            JSONObject body = new JSONObject(read(exchange.getRequestBody()));
            String path = exchange.getRequestURI().getPath();
            synchronized (this) {
                if (path.endsWith("/sync")) {
                    answerSync(body.optLong("last_updated"), answer);
                } else if (path.endsWith("/delete")) {
                    JSONArray ids = body.getJSONArray("card_ids");
                    for (int i = 0; i < ids.length(); i++) {
                        deletedByApp.add(ids.getString(i));
                        if (cards.remove(ids.getString(i)) != null) {
                            removedIds.add(ids.getString(i));
                        }
                    }
                } else if (path.endsWith("/stats")) {
                    JSONArray states = body.getJSONArray("stats");
                    for (int i = 0; i < states.length(); i++) {
                        stats.put(states.getJSONObject(i).getString("card_id"), states.getJSONObject(i));
                    }
                } else {
                    status = 404;
                }
            }
            answer.put("status", status == 200 ? "success" : "not found");
        } catch (JSONException e) {
            status = 400;
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void answerSync(long lastUpdated, JSONObject answer) throws JSONException {
        JSONArray updated = new JSONArray();
        Set<String> categories = new LinkedHashSet<>();
        for (JSONObject card : cards.values()) {
            categories.add(card.getString("category"));
            if (card.optLong("updated_time") > lastUpdated) {
                updated.put(card);
            }
        }
        List<String> removed = new ArrayList<>(removedIds);
        answer.put("cards", updated).put("deleted_cards", new JSONArray(removed))
                .put("categories", new JSONArray(categories)).put("sync_complete", true);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }
}
