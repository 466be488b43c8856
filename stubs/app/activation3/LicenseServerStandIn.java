package app.activation3;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the licence (activation) server, which can't be had here. A plain HTTP server on
 * 127.0.0.1 at the port of the app's licence setting (R.string.license_server_url); it refuses
 * every request, activation, purchase and licence update alike, with 403 and a JSON error, so no
 * install ever gets a licence from it. Started by the start command and the tests.
 */
public final class LicenseServerStandIn {
    public static final int PORT = 18431;

    private final HttpServer server;

    private LicenseServerStandIn(HttpServer server) {
        this.server = server;
    }

    /** Starts the stand-in; returns null when the port is taken (another stand-in answers). */
    public static LicenseServerStandIn start() throws IOException {
        HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        } catch (BindException e) {
            System.err.println("licence stand-in: port " + PORT + " in use, leaving it to that server");
            return null;
        }
        server.createContext("/", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                in.readAllBytes();
            }
            byte[] body = ("{\"status\":\"refused\",\"error\":\"activation refused\",\"path\":\""
                    + exchange.getRequestURI().getPath().replace("\"", "") + "\"}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(403, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return new LicenseServerStandIn(server);
    }

    public void stop() {
        server.stop(0);
    }
}
