/* Stand-in for the mediation server that API posts to (see README): it keeps the requests it gets
 * and answers the session requests, and does nothing else. */
package mediationserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Serves POSTs of form fields on 127.0.0.1 at a port of its own, at {@link #getUrl()}; other paths
 * get 404.
 */
public class MediationServer {
    private final HttpServer server;
    private final List<Map<String, String>> requests = new CopyOnWriteArrayList<>();
    private final Integer autoFetchAdsDelay;

    /**
     * @param autoFetchAdsDelay given in each reply to a resume, or null to give none
     */
    public MediationServer(Integer autoFetchAdsDelay) throws IOException {
        this.autoFetchAdsDelay = autoFetchAdsDelay;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/session", this::handle);
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/session";
    }

    /**
     * The form fields of each request received, in order.
     */
    public List<Map<String, String>> getRequests() {
        return requests;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] nameValue = pair.split("=", 2);
            if (nameValue.length == 2) {
                fields.put(URLDecoder.decode(nameValue[0], "UTF-8"), URLDecoder.decode(nameValue[1], "UTF-8"));
            }
        }
        requests.add(fields);
        String reply;
        if ("resumeSession".equals(fields.get("action"))) {
            reply = autoFetchAdsDelay == null ? "{}" : "{\"autoFetchAdsDelay\":" + autoFetchAdsDelay + "}";
        } else if ("suspendSession".equals(fields.get("action"))) {
            reply = "{}";
        } else {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
            return;
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
