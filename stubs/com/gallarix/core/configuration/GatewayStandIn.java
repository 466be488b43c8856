package com.gallarix.core.configuration;

import android.content.Context;
import android.net.Uri;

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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import de.telekom.protectmobile.R;

/**
 * Stand-in for the SDK's gateway and API server, which can't be had here. It listens on this
 * machine: start(context) on the address of the setting R.string.sdk_api_server_url, start() on a
 * free port (a device configuration's uploadServer is pointed at getAddress()). It takes the sample
 * uploads (device-registration/v1/sampling): it unpacks the zip of each upload and keeps the files'
 * text by sample type; and the keep-alives (v2/keep-alive), counted by the device-id header. Other
 * paths answer 404.
 */
public class GatewayStandIn {
    private final HttpServer server;
    private final Map<String, List<String>> samples = new HashMap<>();
    private final Map<String, Integer> keepAlives = new HashMap<>();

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

    /** Keep-alives received from the device so far. */
    public synchronized int getKeepAlives(String deviceId) {
        Integer count = keepAlives.get(deviceId);
        return count == null ? 0 : count;
    }

    private void handle(HttpExchange exchange) throws IOException {
        int code = 404;
        if (exchange.getRequestURI().getPath().endsWith("/v2/keep-alive")
                && "POST".equals(exchange.getRequestMethod())) {
            String deviceId = exchange.getRequestHeaders().getFirst("device-id");
            synchronized (this) {
                keepAlives.put(deviceId, getKeepAlives(deviceId) + 1);
            }
            code = 200;
        } else if (exchange.getRequestURI().getPath().endsWith("/device-registration/v1/sampling")
                && "POST".equals(exchange.getRequestMethod())) {
            Map<String, String> query = new HashMap<>();
            for (String pair : String.valueOf(exchange.getRequestURI().getRawQuery()).split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
            List<String> files = unzip(readAll(exchange.getRequestBody()));
            code = files.isEmpty() ? 400 : 200;
            synchronized (this) {
                String key = query.get("device_hash") + "/" + query.get("sample_type");
                if (!samples.containsKey(key)) {
                    samples.put(key, new ArrayList<>());
                }
                samples.get(key).addAll(files);
            }
        }
        exchange.sendResponseHeaders(code, -1);
        exchange.close();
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
