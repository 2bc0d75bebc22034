package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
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
        return StandInHttp.start(port, new StandInHttp.Handler() {
            @Override
            public void handle(HttpExchange exchange, Map<String, List<String>> query) throws IOException {
                MapServer.handle(exchange, query, dataDir, keys);
            }
        });
    }

    private static void handle(HttpExchange exchange, Map<String, List<String>> query, File dataDir, Set<String> keys) throws IOException {
        if (!keys.contains(StandInHttp.param(query, "key"))) {
            StandInHttp.send(exchange, 403, "text/plain", "not authorized".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String[] p = exchange.getRequestURI().getPath().substring(1).split("/");
        for (String part : p) {
            if (!part.matches("[A-Za-z0-9_. -]+") || part.startsWith(".")) {
                StandInHttp.send(exchange, 404, "text/plain", new byte[0]);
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
            StandInHttp.send(exchange, 404, "text/plain", new byte[0]);
        } else if (p[0].equals("image")) {
            StandInHttp.sendImage(exchange, file);
        } else {
            JsonElement doc = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            StandInHttp.sendJson(exchange, StandInHttp.localize(doc, StandInHttp.param(query, "lang"), "en", null));
        }
    }
}
