// The HTTP plumbing that the stand-in map server (MapServer) and the stand-in bazaar web service
// (BazaarServer) share: the server on 127.0.0.1, the query, texts given per language, and the replies.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

final class StandInHttp {

    /** Answers one request, given its query parameters (each with every value sent). */
    interface Handler {
        void handle(HttpExchange exchange, Map<String, List<String>> query) throws IOException;
    }

    private StandInHttp() {
    }

    /** Serves the handler on 127.0.0.1 at the port (0: any free port; see getAddress()); a RuntimeException answers 500. */
    static HttpServer start(int port, final Handler handler) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    handler.handle(exchange, parseQuery(exchange.getRequestURI().getRawQuery()));
                } catch (RuntimeException e) {
                    send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                }
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server;
    }

    private static Map<String, List<String>> parseQuery(String query) {
        Map<String, List<String>> params = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int equals = pair.indexOf('=');
                String name = URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), StandardCharsets.UTF_8);
                String value = equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8);
                List<String> values = params.get(name);
                if (values == null) {
                    values = new ArrayList<>();
                    params.put(name, values);
                }
                values.add(value);
            }
        }
        return params;
    }

    static String param(Map<String, List<String>> params, String name) {
        List<String> values = params.get(name);
        return values == null ? null : values.get(0);
    }

    /**
     * A copy in which every object of texts by language (two-letter keys, the fallback among them)
     * becomes its text in the language, or in the fallback when that language is missing, and, with
     * a base, every "images/..." path becomes a URL on this server.
     */
    static JsonElement localize(JsonElement element, String language, String fallback, String base) {
        if (element.isJsonArray()) {
            JsonArray copy = new JsonArray();
            for (JsonElement item : element.getAsJsonArray()) {
                copy.add(localize(item, language, fallback, base));
            }
            return copy;
        }
        if (element.isJsonObject()) {
            JsonObject object = element.getAsJsonObject();
            boolean texts = object.has(fallback);
            for (String key : object.keySet()) {
                texts &= key.matches("[a-z]{2}") && object.get(key).isJsonPrimitive();
            }
            if (texts) {
                return language != null && object.has(language) ? object.get(language) : object.get(fallback);
            }
            JsonObject copy = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                copy.add(entry.getKey(), localize(entry.getValue(), language, fallback, base));
            }
            return copy;
        }
        if (base != null && element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()
                && element.getAsString().startsWith("images/")) {
            return new JsonPrimitive(base + element.getAsString());
        }
        return element;
    }

    /** Sends the JSON; members that are null are left out, so that the app reads them as null. */
    static void sendJson(HttpExchange exchange, JsonElement body) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", new Gson().toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    /** Sends the PNG image file, or 404 when there is none. */
    static void sendImage(HttpExchange exchange, File image) throws IOException {
        if (image.isFile()) {
            send(exchange, 200, "image/png", Files.readAllBytes(image.toPath()));
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
