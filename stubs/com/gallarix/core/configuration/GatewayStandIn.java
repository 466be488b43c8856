package com.gallarix.core.configuration;

import android.content.Context;
import android.net.Uri;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import de.telekom.protectmobile.R;

/**
 * Stand-in for the SDK's gateway and API server, which can't be had here. It listens on this
 * machine: start(context) on the address of the setting R.string.sdk_api_server_url, start() on a
 * free port (a device configuration's uploadServer is pointed at getAddress()). It answers each
 * request of the SDK from what the request carries, in the plain form the SDK's own parsers read:
 * <ul>
 * <li>v2/* calls without the api-key and device-id headers every SDK call sends: 401; from a device
 * the server has removed (removeDevice): 410;</li>
 * <li>v2/config: a plain device configuration (every detection type and the Bluetooth check on,
 * daily intervals) and
 * v2/policy: a policy with the groups and mitigations of its threat data (see below), both dated
 * from the stand-in's start.
 * Both are sent as clear text, which DeviceConfigClient/PolicyClient read through their own
 * fallback when the text does not decrypt (the text is never a whole number of DES blocks);</li>
 * <li>v2/threat-factors: for each hash of the request, an entry with the threat factors that its
 * threat data holds for that hash (none for a hash it does not know);
 * v2/fast-analyze?hash=: the same for the one hash;</li>
 * <li>v2/list-odd: an empty rule listing (no on-device rules to get: v2/get-odd answers 404);</li>
 * <li>v2/keep-alive: counted by the device-id header; v2/upload-detected-threats: kept;
 * device-registration/v1/sampling: the zip of each upload unpacked and the files' text kept by
 * sample type.</li>
 * </ul>
 * Other paths answer 404.
 * <p>
 * Its threat data is input that a test gives before the SDK asks: the threat factors known for an
 * app's hash (putThreatFactors) and the policy's mitigation of a threat factor, its group and the
 * group's summary (putMitigation). It starts empty: no hash is known as bad.
 */
public class GatewayStandIn {
    private final HttpServer server;
    private final Map<String, List<String>> samples = new HashMap<>();
    private final Map<String, Integer> keepAlives = new HashMap<>();
    private final List<String> requests = new ArrayList<>();
    /** The configuration and policy this stand-in hands out date from its start. */
    private final long started = System.currentTimeMillis();
    private final Map<String, List<String>> reports = new HashMap<>();
    /** Threat data: app hash -> its threat factors; threat factor -> group; group -> summary. */
    private final Map<String, List<String>> threatFactors = new HashMap<>();
    private final Map<String, String> mitigations = new HashMap<>();
    private final Map<String, String> groups = new HashMap<>();
    private final Set<String> removedDevices = new HashSet<>();

    private static final long DAY = 24 * 60 * 60 * 1000L;

    private GatewayStandIn(HttpServer server) {
        this.server = server;
    }

    public static GatewayStandIn start() throws IOException {
        return start(new InetSocketAddress("127.0.0.1", 0));
    }

    public static GatewayStandIn start(Context context) throws IOException {
        Uri api = Uri.parse(context.getString(R.string.sdk_api_server_url));
        return start(new InetSocketAddress(api.getHost(), api.getPort()));
    }

    private static GatewayStandIn start(InetSocketAddress address) throws IOException {
        HttpServer server = HttpServer.create(address, 0);
        GatewayStandIn standIn = new GatewayStandIn(server);
        server.createContext("/", standIn::handle);
        server.start();
        return standIn;
    }

    /** host:port, the form of the configuration's uploadServer. */
    public String getAddress() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Text of every sample file uploaded for the sample type (and device hash), oldest first. */
    public synchronized List<String> getSamples(String deviceHash, String sampleType) {
        List<String> list = samples.get(deviceHash + "/" + sampleType);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /** The server knows these threat factors for the app whose hash (its APK's sha256) is given. */
    public synchronized void putThreatFactors(String hash, String... factors) {
        threatFactors.put(hash, Arrays.asList(factors));
    }

    /** The policy mitigates the threat factor under the group, whose summary is given. */
    public synchronized void putMitigation(String threatFactor, String group, String summary) {
        mitigations.put(threatFactor, group);
        groups.put(group, summary);
    }

    /** The server removed the device (its device-id): its v2 calls answer 410 from now on. */
    public synchronized void removeDevice(String deviceId) {
        removedDevices.add(deviceId);
    }

    /** Keep-alives received from the device so far. */
    public synchronized int getKeepAlives(String deviceId) {
        Integer count = keepAlives.get(deviceId);
        return count == null ? 0 : count;
    }

    /** Bodies posted to the path (v2/upload-detected-threats), oldest first. */
    public synchronized List<String> getReports(String path) {
        List<String> list = reports.get(path);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /** Method and path of every request so far, oldest first. */
    public synchronized List<String> getRequests() {
        return new ArrayList<>(requests);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        synchronized (this) {
            requests.add(exchange.getRequestMethod() + " " + path);
        }
        Map<String, String> query = new HashMap<>();
        for (String pair : String.valueOf(exchange.getRequestURI().getRawQuery()).split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        byte[] body = readAll(exchange.getRequestBody());
        String deviceId = exchange.getRequestHeaders().getFirst("device-id");
        int code = 404;
        String answer = null;
        if (path.contains("/v2/") && (isEmpty(deviceId) || isEmpty(exchange.getRequestHeaders().getFirst("api-key")))) {
            code = 401;
        } else if (path.contains("/v2/") && isRemoved(deviceId)) {
            code = 410;
        } else if (path.endsWith("/v2/keep-alive")) {
            synchronized (this) {
                keepAlives.put(deviceId, getKeepAlives(deviceId) + 1);
            }
            code = 200;
        } else if (path.endsWith("/v2/config")) {
            code = 200;
            answer = "{\"last_modified_time\":" + started
                    + ",\"detection_types\":[{\"type\":\"apps\",\"enabled\":true},{\"type\":\"network\",\"enabled\":true},"
                    + "{\"type\":\"properties\",\"enabled\":true},{\"type\":\"root\",\"enabled\":true}],"
                    + "\"get_dynamic_configuration_interval\":" + DAY + ",\"send_device_info_interval\":" + DAY
                    + ",\"mitm_schedule_interval\":" + DAY + ",\"keep_alive_minimum_interval\":" + DAY
                    + ",\"get_threat_factors_limit\":50,\"should_detect_blueborne_vulnerability\":true}";
        } else if (path.endsWith("/v2/policy")) {
            code = 200;
            answer = policy();
        } else if (path.endsWith("/v2/threat-factors")) {
            JsonArray list = new JsonArray();
            JsonObject input = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            for (JsonElement hash : input.getAsJsonArray("hashes")) {
                list.add(factors(hash.getAsString()));
            }
            JsonObject output = new JsonObject();
            output.add("threatsList", list);
            code = 200;
            answer = output.toString();
        } else if (path.endsWith("/v2/fast-analyze") && !isEmpty(query.get("hash"))) {
            code = 200;
            answer = factors(query.get("hash")).toString();
        } else if (path.endsWith("/v2/list-odd")) {
            code = 200;
            answer = "<ListBucketResult></ListBucketResult>";
        } else if (path.endsWith("/device-registration/v1/sampling") && "POST".equals(exchange.getRequestMethod())) {
            List<String> files = unzip(body);
            code = files.isEmpty() ? 400 : 200;
            synchronized (this) {
                String key = query.get("device_hash") + "/" + query.get("sample_type");
                if (!samples.containsKey(key)) {
                    samples.put(key, new ArrayList<>());
                }
                samples.get(key).addAll(files);
            }
        } else if (path.endsWith("/v2/upload-detected-threats") && "POST".equals(exchange.getRequestMethod())) {
            synchronized (this) {
                String key = path.substring(path.indexOf("/v2/") + 1);
                if (!reports.containsKey(key)) {
                    reports.put(key, new ArrayList<>());
                }
                reports.get(key).add(new String(body, StandardCharsets.UTF_8));
            }
            code = 200;
            answer = "{}";
        }
        if (answer == null) {
            exchange.sendResponseHeaders(code, -1);
        } else {
            // Clear text: never a whole number of 8-byte blocks, so it can't pass for DES.
            if (answer.length() % 8 == 0) {
                answer += "\n";
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(code, bytes.length);
            exchange.getResponseBody().write(bytes);
        }
        exchange.close();
    }

    private synchronized JsonObject factors(String hash) {
        JsonArray list = new JsonArray();
        if (threatFactors.containsKey(hash)) {
            threatFactors.get(hash).forEach(list::add);
        }
        JsonObject details = new JsonObject();
        details.addProperty("hash", hash);
        details.add("threatFactors", list);
        return details;
    }

    private synchronized String policy() {
        JsonArray groupList = new JsonArray();
        for (Map.Entry<String, String> group : groups.entrySet()) {
            JsonObject item = new JsonObject();
            item.addProperty("group", group.getKey());
            item.addProperty("summary", group.getValue());
            groupList.add(item);
        }
        JsonArray mitigationList = new JsonArray();
        for (Map.Entry<String, String> mitigation : mitigations.entrySet()) {
            JsonObject item = new JsonObject();
            item.addProperty("threat", mitigation.getKey());
            item.addProperty("group", mitigation.getValue());
            mitigationList.add(item);
        }
        JsonObject policy = new JsonObject();
        policy.addProperty("last_modified_time", started);
        policy.add("groups", groupList);
        policy.add("mitigations", mitigationList);
        return policy.toString();
    }

    private synchronized boolean isRemoved(String deviceId) {
        return removedDevices.contains(deviceId);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** The zip inside the multipart body starts at its first local file header ("PK\3\4"). */
    private static List<String> unzip(byte[] body) throws IOException {
        List<String> files = new ArrayList<>();
        for (int i = 0; i + 3 < body.length; i++) {
            if (body[i] == 'P' && body[i + 1] == 'K' && body[i + 2] == 3 && body[i + 3] == 4) {
                ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(body, i, body.length - i));
                for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                    files.add(new String(readAll(zip), StandardCharsets.UTF_8));
                }
                break;
            }
        }
        return files;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
