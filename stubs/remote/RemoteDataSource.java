// Stand-in for the MoEngage SDK cards module (not served; MoEngage refused): its client of the cards backend. It posts JSON
// to the request's base URL (the setting R.string.moe_cards_endpoint, this machine) + /sync, /delete and /stats; a request
// that fails or gets no 200 is unsuccessful.
package remote;

import network.DeleteRequest;
import network.DeleteResponse;
import network.StatsRequest;
import network.StatsResponse;
import network.SyncRequest;
import network.SyncResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import logging.Logger2;
import sdk.RequestInfo;

public class RemoteDataSource implements RemoteRepository {

    @Override
    public SyncResponse fetchSyncResponse(SyncRequest request) {
        try {
            JSONObject body = new JSONObject().put("request_id", request.uniqueId)
                    .put("last_updated", request.lastSyncTime)
                    .put("categories", new JSONArray(request.categories));
            JSONObject answer = post(request.requestInfo, "/sync", body);
            return new SyncResponse(answer != null, answer);
        } catch (Exception e) {
            Logger2.error("Cards RemoteDataSource fetchSyncResponse() : ", e);
            return new SyncResponse(false, null);
        }
    }

    @Override
    public DeleteResponse deleteCards(DeleteRequest request) {
        try {
            JSONObject body = new JSONObject().put("request_id", request.requestId)
                    .put("card_ids", new JSONArray(request.cardIds));
            return new DeleteResponse(post(request.requestInfo, "/delete", body) != null);
        } catch (Exception e) {
            Logger2.error("Cards RemoteDataSource deleteCards() : ", e);
            return new DeleteResponse(false);
        }
    }

    @Override
    public StatsResponse sendCardStats(StatsRequest request) {
        try {
            JSONObject body = new JSONObject().put("request_id", request.requestId).put("stats", request.stats);
            return new StatsResponse(post(request.requestInfo, "/stats", body) != null);
        } catch (Exception e) {
            Logger2.error("Cards RemoteDataSource sendCardStats() : ", e);
            return new StatsResponse(false);
        }
    }

    /** The answer's JSON, or null when the backend did not answer 200. */
    private static JSONObject post(RequestInfo info, String path, JSONObject body) throws Exception {
        body.put("query_params", info.defaultParams);
        HttpURLConnection connection = (HttpURLConnection) new URL(info.baseUrl + path).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
            }
            return new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
        } finally {
            connection.disconnect();
        }
    }
}
