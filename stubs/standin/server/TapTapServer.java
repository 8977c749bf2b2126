/*
 * Stand-in for TapTap's online service (no such service can be reached here): a small
 * com.sun.net.httpserver server on 127.0.0.1 that keeps its state in memory. Its parts live beside
 * it: sign-in (TapSignInPart), compliance (TapCompliancePart), analytics intake and gid
 * (TapAnalyticsPart). The client finds it through the system property "taptap.server".
 *
 * Every answer is {"success":bool,"now":<seconds>,"data":...}; a refusal has a 4xx status and
 * data {"code":..,"msg":..,"error":..,"error_description":..}.
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class TapTapServer {

    private final HttpServer http;

    public TapTapServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        TapSignInPart.register(this);
        TapCompliancePart.register(this);
        TapAnalyticsPart.register(this);
    }

    public TapTapServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    /** The base URL to set as the "taptap.server" system property, e.g. http://127.0.0.1:8123 */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    HttpServer http() {
        return http;
    }

    /** A handler that may refuse by throwing Refusal. */
    interface Handler {
        Object handle(HttpExchange exchange, Map<String, String> query, String body) throws Exception;
    }

    static class Refusal extends Exception {
        final int status;
        final String error;

        Refusal(int status, String error, String description) {
            super(description);
            this.status = status;
            this.error = error;
        }
    }

    /** Registers a path; the handler's result becomes "data" (a JSONObject, JSONArray, String...). */
    void route(String path, Handler handler) {
        http.createContext(path, exchange -> {
            try {
                String body = readBody(exchange.getRequestBody());
                Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
                Object data = handler.handle(exchange, query, body);
                if (data instanceof RawPage) {
                    RawPage page = (RawPage) data;
                    send(exchange, page.status, page.contentType, page.body, page.location);
                } else {
                    send(exchange, 200, "application/json", envelope(true, data).toString(), null);
                }
            } catch (Refusal r) {
                JSONObject err = new JSONObject();
                try {
                    err.put("code", r.status).put("msg", r.getMessage()).put("error", r.error)
                            .put("error_description", r.getMessage());
                } catch (JSONException ignored) {
                }
                send(exchange, r.status, "application/json", envelope(false, err).toString(), null);
            } catch (Exception e) {
                send(exchange, 500, "text/plain", String.valueOf(e), null);
            }
        });
    }

    /** A non-JSON answer: an HTML page or a redirect. */
    static class RawPage {
        final int status;
        final String contentType;
        final String body;
        final String location;

        RawPage(int status, String contentType, String body, String location) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
            this.location = location;
        }
    }

    private static JSONObject envelope(boolean success, Object data) {
        JSONObject o = new JSONObject();
        try {
            o.put("success", success).put("now", System.currentTimeMillis() / 1000)
                    .put("data", data == null ? JSONObject.NULL : data);
        } catch (JSONException ignored) {
        }
        return o;
    }

    private static void send(HttpExchange exchange, int status, String type, String body, String location)
            throws IOException {
        byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        if (location != null) {
            exchange.getResponseHeaders().set("Location", location);
        }
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    /** Query or form-encoded body to a map (last value wins). */
    static Map<String, String> parseQuery(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String key = i < 0 ? pair : pair.substring(0, i);
            String value = i < 0 ? "" : pair.substring(i + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    public static void main(String[] args) throws IOException {
        TapTapServer server = new TapTapServer(args.length > 0 ? Integer.parseInt(args[0]) : 0).start();
        System.out.println("TapTap service stand-in at " + server.getBaseUrl());
    }
}
