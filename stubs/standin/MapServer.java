package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Stand-in for the map server that the map library (com.bradeto.mapapi.store.DataStore) talks to.
 * It serves the sample venue from the files of a data folder (stubs/data/map): community, level
 * geometry and theme documents in JSON, and PNG images. Each request must carry a key listed in
 * keys.txt, else it gets 403. Text given per language ({"en": ..., "tr": ...}) is answered in the
 * request's language, English when that one is missing.
 *
 * GET /community/{cid}, /level/{cid}/{did}/{lid}, /theme/{mapType}, /image/{name}; query key, lang.
 */
public class MapServer {
    public static final int DEFAULT_PORT = 8091;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        File data = new File(args.length > 1 ? args[1] : "stubs/data/map");
        HttpServer server = start(port, data);
        System.out.println("Map server on http://127.0.0.1:" + server.getAddress().getPort() + "/ serving " + data);
    }

    /** Starts the server on 127.0.0.1; port 0 takes any free port (see getAddress()). */
    public static HttpServer start(int port, final File dataDir) throws IOException {
        final Set<String> keys = new HashSet<String>();
        for (String line : Files.readAllLines(new File(dataDir, "keys.txt").toPath(), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty()) keys.add(line.trim());
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange, dataDir, keys);
            } catch (RuntimeException e) {
                send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange, File dataDir, Set<String> keys) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        if (!keys.contains(query.get("key"))) {
            send(exchange, 403, "text/plain", "not authorized".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String[] p = exchange.getRequestURI().getPath().substring(1).split("/");
        for (String part : p) {
            if (!part.matches("[A-Za-z0-9_. -]+") || part.startsWith(".")) {
                send(exchange, 404, "text/plain", new byte[0]);
                return;
            }
        }
        File file;
        if (p[0].equals("community") && p.length == 2) file = new File(dataDir, "community-" + p[1] + ".json");
        else if (p[0].equals("level") && p.length == 4) file = new File(dataDir, "level-" + p[1] + "-" + p[2] + "-" + p[3] + ".json");
        else if (p[0].equals("theme") && p.length == 2) file = new File(dataDir, "theme-" + p[1] + ".json");
        else if (p[0].equals("image") && p.length == 2) file = new File(new File(dataDir, "images"), p[1]);
        else file = null;
        if (file == null || !file.isFile()) {
            send(exchange, 404, "text/plain", new byte[0]);
        } else if (p[0].equals("image")) {
            send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
        } else {
            String lang = query.containsKey("lang") ? query.get("lang") : "en";
            JsonElement doc = localize(JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)), lang);
            send(exchange, 200, "application/json; charset=utf-8", doc.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Replaces each object of language texts (holding "en", every key a language code) by one text. */
    private static JsonElement localize(JsonElement e, String lang) {
        if (e.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) out.add(localize(x, lang));
            return out;
        }
        if (!e.isJsonObject()) return e;
        JsonObject o = e.getAsJsonObject();
        boolean texts = o.has("en");
        for (String k : o.keySet()) texts &= k.matches("[a-z]{2}") && o.get(k).isJsonPrimitive();
        if (texts) return o.has(lang) ? o.get(lang) : o.get("en");
        JsonObject out = new JsonObject();
        for (Entry<String, JsonElement> x : o.entrySet()) out.add(x.getKey(), localize(x.getValue(), lang));
        return out;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
