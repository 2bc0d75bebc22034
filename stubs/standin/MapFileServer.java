// Stand-in for the positioning library's map-file server: serves venue files from a data folder.
// GET /maps/{customerId}/{mapKey} answers 200 with the file that the folder's maps.json names for
// that customer and map, and 404 for any other customer or map.
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class MapFileServer {

    public static final int DEFAULT_PORT = 8092;

    private MapFileServer() {
    }

    /**
     * Starts a server on 127.0.0.1; port 0 takes any free port (read it from getAddress()).
     */
    public static HttpServer start(int port, final File dataDir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/maps/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serveMap(exchange, dataDir);
            }
        });
        server.start();
        return server;
    }

    private static void serveMap(HttpExchange exchange, File dataDir) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        File file = parts.length == 4 ? findFile(dataDir, parts[2], parts[3]) : null;
        if (file == null || !"GET".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = Files.readAllBytes(file.toPath());
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * maps.json holds {"customerId": {"mapKey": "file name in the data folder"}}.
     */
    private static File findFile(File dataDir, String customerId, String mapKey) throws IOException {
        try (Reader reader = Files.newBufferedReader(new File(dataDir, "maps.json").toPath(), StandardCharsets.UTF_8)) {
            JsonObject customers = JsonParser.parseReader(reader).getAsJsonObject();
            JsonObject maps = customers.getAsJsonObject(customerId);
            if (maps == null || !maps.has(mapKey)) {
                return null;
            }
            return new File(dataDir, maps.get(mapKey).getAsString());
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        File dataDir = new File(args.length > 1 ? args[1] : "stubs/data/sl");
        start(port, dataDir);
        System.out.println("Map-file server on http://127.0.0.1:" + port + "/maps/ serving " + dataDir);
    }
}
