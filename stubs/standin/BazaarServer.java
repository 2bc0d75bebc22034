// Stand-in for the bazaar web service that the app reaches through GrandBazaarREST (R.string.ws_base).
// It answers the app's GET requests from the data file stubs/data/bazaar/bazaar.json, in the language
// asked, inside the {success, message, data} envelope, keeps each visitor's list and ratings (by udid)
// in memory, and serves the placeholder images under stubs/data/bazaar/images.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class BazaarServer {

    public static final int DEFAULT_PORT = 8090;

    private final File dataDir;
    private final JsonObject data;
    /** udid to the ids of the shops in that visitor's list, in the order they were added. */
    private final Map<String, Set<String>> customerLists = new HashMap<>();
    /** shop id to the rating each udid gave it. */
    private final Map<String, Map<String, Integer>> ratings = new HashMap<>();

    private BazaarServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        try (Reader reader = Files.newBufferedReader(new File(dataDir, "bazaar.json").toPath(), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    /** Usage: BazaarServer [port [data folder]]; defaults 8090 and stubs/data/bazaar. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        File dir = new File(args.length > 1 ? args[1] : "stubs/data/bazaar");
        HttpServer server = start(port, dir);
        System.out.println("Bazaar web service on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /** Starts the service on 127.0.0.1 at the port (0: any free port; see getAddress()). */
    public static HttpServer start(int port, File dataDir) throws IOException {
        final BazaarServer service = new BazaarServer(dataDir);
        return StandInHttp.start(port, new StandInHttp.Handler() {
            @Override
            public void handle(HttpExchange exchange, Map<String, List<String>> query) throws IOException {
                service.handle(exchange, query);
            }
        });
    }

    private void handle(HttpExchange exchange, Map<String, List<String>> params) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        if (path.startsWith("images/")) {
            StandInHttp.sendImage(exchange, new File(new File(dataDir, "images"), new File(path).getName()));
            return;
        }
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
        StandInHttp.sendJson(exchange, StandInHttp.localize(answer(path, params), StandInHttp.param(params, "language"), "tr", base));
    }

    private synchronized JsonObject answer(String path, Map<String, List<String>> params) {
        String udid = String.valueOf(StandInHttp.param(params, "udid"));
        switch (path) {
            case "zones":
            case "specials":
            case "categories":
            case "facility_categories":
                return reply(true, null, data.get(path));
            case "facilities": {
                Set<String> ids = values(params, "filter_facility_category_id");
                JsonArray facilities = new JsonArray();
                for (JsonElement facility : data.getAsJsonArray("facilities")) {
                    if (ids.isEmpty() || ids.contains(string(facility, "facility_category_id"))) {
                        facilities.add(facility);
                    }
                }
                return reply(true, null, facilities);
            }
            case "shops/search":
            case "shops/autocomplete": {
                JsonArray shops = findShops(params, udid);
                if (shops.size() == 0 && path.equals("shops/search")) {
                    return reply(false, message("no_shops"), null);
                }
                return reply(true, null, shops);
            }
            case "information": {
                String type = StandInHttp.param(params, "filter_information_type");
                JsonArray entries = new JsonArray();
                for (JsonElement entry : data.getAsJsonArray("information")) {
                    if (type == null || type.equals(string(entry, "type"))) {
                        entries.add(entry);
                    }
                }
                return reply(true, null, entries);
            }
            case "customer/shops": {
                JsonArray shops = new JsonArray();
                for (String shopId : customerList(udid)) {
                    shops.add(shopView(findShop(shopId), udid));
                }
                return reply(true, null, shops);
            }
            default:
                break;
        }
        // The remaining requests name one shop.
        String shopId = StandInHttp.param(params, "shop_id");
        JsonObject shop = findShop(shopId);
        if (shop == null) {
            return reply(false, message(path.startsWith("customer/") || path.equals("shop") ? "shop_not_found" : "unknown_request"), null);
        }
        switch (path) {
            case "shop":
                return reply(true, null, shopView(shop, udid));
            case "customer/add_shop":
                customerList(udid).add(shopId);
                return reply(true, message("added"), new JsonPrimitive(true));
            case "customer/remove_shop":
                customerList(udid).remove(shopId);
                return reply(true, message("removed"), new JsonPrimitive(true));
            case "customer/rate_shop":
                int rating = Math.max(1, Math.min(5, Integer.parseInt(StandInHttp.param(params, "rating"))));
                Map<String, Integer> shopRatings = ratings.get(shopId);
                if (shopRatings == null) {
                    shopRatings = new HashMap<>();
                    ratings.put(shopId, shopRatings);
                }
                shopRatings.put(udid, rating);
                return reply(true, message("rated"), shopView(shop, udid).get("rating_ratio"));
            default:
                return reply(false, message("unknown_request"), null);
        }
    }

    /** Shops matching every filter given: zone geometry, category ids and a text in name or tags. */
    private JsonArray findShops(Map<String, List<String>> params, String udid) {
        String geometry = StandInHttp.param(params, "filter_geometry");
        Set<String> categories = values(params, "filter_category_id");
        String tag = StandInHttp.param(params, "filter_tag");
        JsonArray shops = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("shops")) {
            JsonObject shop = element.getAsJsonObject();
            boolean matches = (geometry == null || geometry.equals(string(shop, "geometry_id")))
                    && (categories.isEmpty() || categories.contains(string(shop, "category_id")))
                    && (tag == null || matchesText(shop, tag.trim().toLowerCase(Locale.ROOT)));
            if (matches) {
                shops.add(shopView(shop, udid));
            }
        }
        return shops;
    }

    private static boolean matchesText(JsonObject shop, String text) {
        List<String> words = new ArrayList<>();
        words.add(string(shop, "name"));
        for (JsonElement tag : shop.getAsJsonArray("tags")) {
            words.add(tag.getAsString());
        }
        for (String word : words) {
            if (word.toLowerCase(Locale.ROOT).contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** A copy of the shop with its category name, current rating and whether it is in the udid's list. */
    private JsonObject shopView(JsonObject shop, String udid) {
        JsonObject view = shop.deepCopy();
        for (JsonElement category : data.getAsJsonArray("categories")) {
            if (string(category, "category_id").equals(string(shop, "category_id"))) {
                view.add("category_name", category.getAsJsonObject().get("name"));
            }
        }
        String shopId = string(shop, "shop_id");
        Map<String, Integer> given = ratings.get(shopId);
        if (given == null) {
            given = new HashMap<>();
        }
        int count = shop.get("rating_count").getAsInt();
        int sum = shop.get("rating_ratio").getAsInt() * count;
        for (int rating : given.values()) {
            sum += rating;
        }
        count += given.size();
        view.addProperty("rating_ratio", count == 0 ? 0 : Math.round((float) sum / count));
        view.addProperty("rating_count", count);
        view.addProperty("in_customer_list", customerList(udid).contains(shopId));
        return view;
    }

    private JsonObject findShop(String shopId) {
        for (JsonElement shop : data.getAsJsonArray("shops")) {
            if (string(shop, "shop_id").equals(shopId)) {
                return shop.getAsJsonObject();
            }
        }
        return null;
    }

    private Set<String> customerList(String udid) {
        Set<String> list = customerLists.get(udid);
        if (list == null) {
            list = new LinkedHashSet<>();
            customerLists.put(udid, list);
        }
        return list;
    }

    private JsonElement message(String name) {
        return data.getAsJsonObject("messages").get(name);
    }

    private static JsonObject reply(boolean success, JsonElement message, JsonElement payload) {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", success);
        reply.add("message", message);
        reply.add("data", payload);
        return reply;
    }

    private static String string(JsonElement object, String name) {
        JsonElement value = object.getAsJsonObject().get(name);
        return value == null ? null : value.getAsString();
    }

    /** Every value of a list parameter, sent as name, name[] or name[0], name[1], ... */
    private static Set<String> values(Map<String, List<String>> params, String name) {
        Set<String> values = new LinkedHashSet<>();
        for (Map.Entry<String, List<String>> entry : params.entrySet()) {
            if (entry.getKey().equals(name) || entry.getKey().startsWith(name + "[")) {
                values.addAll(entry.getValue());
            }
        }
        return values;
    }
}
