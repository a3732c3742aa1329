/*
 * Stand-in for the shop's REST server (see ShopServer): its state. Loads seed.json, gives every
 * seed row a version, and keeps in memory what calls store (clients, devices, carts, orders,
 * favourites, feedback). Also the JSON helpers, the versioned paging that the app's cache reads,
 * and the catalogue's per-city prices and per-store stock.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

class ShopData {
    /** The seed's versioned tables; each row is a model object keyed as the app's models read it. */
    static final String[] TABLES = {"cities", "subways", "stores", "groups", "brands", "countries", "actmatters",
            "stickers", "substanceforms", "socials", "articles", "properties", "parameters", "order_statuses",
            "feedback_subjects", "feedback_situations", "offers", "items"};

    final JsonObject seed;
    final String base;
    final Random random = new Random();
    private long version;
    private final Map<String, Map<Long, JsonObject>> tables = new HashMap<>();
    private final Map<String, Long> lastIds = new HashMap<>();

    final List<JsonObject> clients = new ArrayList<>();
    final List<JsonObject> cards = new ArrayList<>();
    final List<JsonObject> orders = new ArrayList<>();
    final List<JsonObject> favorites = new ArrayList<>();
    final List<JsonObject> onlineCart = new ArrayList<>();
    final List<JsonObject> feedback = new ArrayList<>();
    /** By device token: city, push token, signed-in client, cart item ids, viewed notifications. */
    final Map<String, JsonObject> devices = new HashMap<>();
    /** Auth token to client id. */
    final Map<String, Long> tokens = new HashMap<>();
    /** Codes sent, in the order sent, by session id: the phone or e-mail, the code, its expiry, whether confirmed. */
    final Map<String, JsonObject> codes = new LinkedHashMap<>();
    /** Carts made by order checks, by cart id: city, items and an applied promo code. */
    final Map<String, JsonObject> carts = new HashMap<>();

    ShopData(JsonObject seed, String base) {
        this.seed = seed;
        this.base = base;
        for (String table : TABLES) {
            Map<Long, JsonObject> rows = new LinkedHashMap<>();
            JsonElement source = seed.get(table);
            if (source.isJsonObject()) {
                // parameters: a map of key to value
                JsonArray list = new JsonArray();
                for (Map.Entry<String, JsonElement> entry : source.getAsJsonObject().entrySet()) {
                    list.add(o("key", entry.getKey(), "value", entry.getValue()));
                }
                source = list;
            }
            for (JsonElement element : source.getAsJsonArray()) {
                JsonObject row = loadRow(element.getAsJsonObject());
                if (!row.has("id")) {
                    row.addProperty("id", rows.size() + 1);
                }
                if (!row.has("is_deleted")) {
                    row.addProperty("is_deleted", false);
                }
                row.addProperty("version", nextVersion());
                rows.put(row.get("id").getAsLong(), row);
            }
            tables.put(table, rows);
        }
        for (JsonObject group : rows("groups")) {
            long root = group.get("id").getAsLong();
            for (JsonObject up = group; up.get("_parent").getAsLong() != 0; ) {
                up = row("groups", up.get("_parent").getAsLong());
                root = up.get("id").getAsLong();
            }
            group.addProperty("root_id", root == group.get("id").getAsLong() ? 0 : root);
            boolean last = true;
            for (JsonObject other : rows("groups")) {
                last &= other.get("_parent").getAsLong() != group.get("id").getAsLong();
            }
            group.addProperty("is_last", last);
        }
        for (JsonObject item : rows("items")) {
            for (Map.Entry<String, JsonElement> entry : seed.getAsJsonObject("item_defaults").entrySet()) {
                if (!item.has(entry.getKey())) {
                    item.add(entry.getKey(), entry.getValue().deepCopy());
                }
            }
            item.addProperty("group_id", item.getAsJsonArray("_groups").get(0).getAsLong());
            // stock: store id (or "c" + city id for the online warehouse) to [quantity, shelf life] lots
            JsonObject stock = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : item.getAsJsonObject("_stock").entrySet()) {
                stock.add(entry.getKey(), lots(entry.getValue(), item.get("_expires")));
            }
            for (Map.Entry<String, JsonElement> entry : item.getAsJsonObject("_online").entrySet()) {
                stock.add("c" + entry.getKey(), lots(entry.getValue(), item.get("_expires")));
            }
            item.add("_stock", stock);
        }
        for (JsonElement card : seed.getAsJsonArray("cards")) {
            cards.add(loadRow(card.getAsJsonObject()));
        }
        for (JsonElement client : seed.getAsJsonArray("clients")) {
            clients.add(loadRow(client.getAsJsonObject()));
            lastIds.put("clients", clients.get(clients.size() - 1).get("id").getAsLong());
        }
    }

    private static JsonArray lots(JsonElement stock, JsonElement expires) {
        JsonArray lots = new JsonArray();
        if (stock.isJsonPrimitive()) {
            lots.add(arr(stock, seconds(expires)));
        } else {
            for (JsonElement lot : stock.getAsJsonArray()) {
                lots.add(arr(lot.getAsJsonArray().get(0), seconds(lot.getAsJsonArray().get(1))));
            }
        }
        return lots;
    }

    /** A copy of a seed row with its yyyy-mm-dd dates made into seconds since the epoch (UTC). */
    private static JsonObject loadRow(JsonObject row) {
        JsonObject copy = row.deepCopy();
        for (Map.Entry<String, JsonElement> entry : row.entrySet()) {
            if (entry.getValue().isJsonPrimitive() && entry.getValue().getAsString().matches("\\d{4}-\\d\\d-\\d\\d")) {
                copy.addProperty(entry.getKey(), seconds(entry.getValue()));
            }
        }
        return copy;
    }

    static long seconds(JsonElement date) {
        String text = date.getAsString();
        return text.contains("-") ? LocalDate.parse(text).atStartOfDay(ZoneOffset.UTC).toEpochSecond() : date.getAsLong();
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    long nextVersion() {
        return ++version;
    }

    /** Gives a changed row a new version, so the app's cache fetches it again. */
    JsonObject touch(JsonObject row) {
        row.addProperty("version", nextVersion());
        return row;
    }

    long nextId(String kind, long first) {
        long id = Math.max(lastIds.getOrDefault(kind, first - 1), first - 1) + 1;
        lastIds.put(kind, id);
        return id;
    }

    Collection<JsonObject> rows(String table) {
        return tables.get(table).values();
    }

    JsonObject row(String table, long id) {
        return tables.get(table).get(id);
    }

    List<JsonObject> storesOf(long cityId) {
        List<JsonObject> stores = new ArrayList<>();
        for (JsonObject store : rows("stores")) {
            if (store.get("city_id").getAsLong() == cityId && !store.get("is_deleted").getAsBoolean()) {
                stores.add(store);
            }
        }
        return stores;
    }

    String parameter(String key) {
        for (JsonObject parameter : rows("parameters")) {
            if (parameter.get("key").getAsString().equals(key)) {
                return parameter.get("value").getAsString();
            }
        }
        return null;
    }

    // ---- JSON helpers

    /** A JSON object from key, value pairs. */
    static JsonObject o(Object... pairs) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            object.add((String) pairs[i], json(pairs[i + 1]));
        }
        return object;
    }

    static JsonArray arr(Object... values) {
        JsonArray array = new JsonArray();
        for (Object value : values) {
            array.add(json(value));
        }
        return array;
    }

    private static JsonElement json(Object value) {
        if (value == null) {
            return JsonNull.INSTANCE;
        } else if (value instanceof JsonElement) {
            return (JsonElement) value;
        } else if (value instanceof Number) {
            return new JsonPrimitive((Number) value);
        } else if (value instanceof Boolean) {
            return new JsonPrimitive((Boolean) value);
        }
        return new JsonPrimitive(value.toString());
    }

    static boolean contains(JsonArray array, long value) {
        for (JsonElement element : array) {
            if (element.getAsLong() == value) {
                return true;
            }
        }
        return false;
    }

    /** The row as the app reads it: keys starting with "_" are the server's own; "{base}" is this server. */
    JsonObject pub(JsonObject row) {
        JsonObject copy = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : row.entrySet()) {
            JsonElement value = entry.getValue();
            if (entry.getKey().startsWith("_")) {
                continue;
            }
            if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isString()) {
                value = new JsonPrimitive(value.getAsString().replace("{base}", base));
            }
            copy.add(entry.getKey(), value);
        }
        return copy;
    }

    JsonArray pubs(Collection<JsonObject> rows) {
        JsonArray array = new JsonArray();
        for (JsonObject row : rows) {
            array.add(pub(row));
        }
        return array;
    }

    /**
     * One page of a versioned list, as DataRepository.fetchPaged asks for it: rows with
     * min_version <= version <= max_version (both inclusive, either left out = open), only those
     * whose is_deleted equals the parameter when it is given (false on a first full load; left out
     * when deleted rows must reach the cache), newest first for direction "down" (the cursor then
     * goes on below the page's last version) or oldest first for "up", at most count rows. A page
     * shorter than count is the last one; an empty page means nothing is left in the range.
     */
    static List<JsonObject> page(ShopServer.Call call, Collection<JsonObject> rows) {
        Long min = call.lng("min_version");
        Long max = call.lng("max_version");
        String deleted = call.str("is_deleted");
        List<JsonObject> page = new ArrayList<>();
        for (JsonObject row : rows) {
            long version = row.get("version").getAsLong();
            if ((min == null || version >= min) && (max == null || version <= max)
                    && (deleted == null || row.get("is_deleted").getAsBoolean() == Boolean.parseBoolean(deleted))) {
                page.add(row);
            }
        }
        page.sort(Comparator.comparingLong(row -> row.get("version").getAsLong()));
        if (!"up".equals(call.str("direction"))) {
            Collections.reverse(page);
        }
        int count = (int) call.lng("count", 500);
        return page.size() > count ? page.subList(0, count) : page;
    }

    /** The ItemGroup2 shape: {"list": [...], "sublists": [[...], ...]}. */
    JsonObject group(Collection<JsonObject> list, JsonArray... sublists) {
        JsonObject group = o("list", pubs(list));
        group.add("sublists", arr((Object[]) sublists));
        return group;
    }

    // ---- catalogue

    /** Items with their barcodes, images, group links, actmatter links and stickers. */
    JsonObject itemBundle(Collection<JsonObject> items) {
        JsonArray barcodes = new JsonArray(), images = new JsonArray(), groups = new JsonArray();
        JsonArray actmatters = new JsonArray(), stickers = new JsonArray();
        for (JsonObject item : items) {
            long id = item.get("id").getAsLong();
            for (JsonElement barcode : item.getAsJsonArray("_barcodes")) {
                barcodes.add(o("item_id", id, "barcode", barcode));
            }
            for (int n = 1; n <= item.get("_images").getAsInt(); n++) {
                images.add(o("item_id", id, "image_url", imageUrl(item, n)));
            }
            for (JsonElement group : item.getAsJsonArray("_groups")) {
                groups.add(o("item_id", id, "group_id", group));
            }
            for (JsonElement actmatter : item.getAsJsonArray("_actmatters")) {
                actmatters.add(o("item_id", id, "actmatter_id", actmatter));
            }
            for (JsonElement sticker : item.getAsJsonArray("_stickers")) {
                stickers.add(o("item_id", id, "sticker_id", sticker));
            }
        }
        return group(items, barcodes, images, groups, actmatters, stickers);
    }

    String imageUrl(JsonObject item, int n) {
        return item.get("_images").getAsInt() < n ? null : base + "images/item-" + item.get("id").getAsString() + "-" + n + ".png";
    }

    Double price(JsonObject item, long cityId) {
        JsonElement price = item.getAsJsonObject("_prices").get(String.valueOf(cityId));
        return price == null ? null : price.getAsDouble();
    }

    double crossedPrice(JsonObject item, long cityId) {
        JsonElement crossed = item.getAsJsonObject("_crossed").get(String.valueOf(cityId));
        return crossed == null ? 0 : crossed.getAsDouble();
    }

    double bonuses(double price) {
        return Math.floor(price * seed.get("bonus_percent").getAsDouble()) / 100;
    }

    /** The [quantity, shelf life] lots of an item in a store, or in a city's warehouse ("c" + city id). */
    JsonArray lots(JsonObject item, String place) {
        JsonArray lots = item.getAsJsonObject("_stock").getAsJsonArray(place);
        if (lots == null) {
            lots = new JsonArray();
            item.getAsJsonObject("_stock").add(place, lots);
        }
        return lots;
    }

    int stock(JsonObject item, String place) {
        int sum = 0;
        for (JsonElement lot : lots(item, place)) {
            sum += lot.getAsJsonArray().get(0).getAsInt();
        }
        return sum;
    }

    /**
     * Takes up to quantity units from the lots of a place, those that expire first first, and
     * returns what was taken as [quantity, shelf life] lots. Only a commit changes the stock.
     */
    JsonArray take(JsonObject item, String place, int quantity, boolean commit) {
        List<JsonArray> lots = new ArrayList<>();
        for (JsonElement lot : lots(item, place)) {
            lots.add(lot.getAsJsonArray());
        }
        lots.sort(Comparator.comparingLong(lot -> lot.get(1).getAsLong()));
        JsonArray taken = new JsonArray();
        for (JsonArray lot : lots) {
            int n = Math.min(quantity, lot.get(0).getAsInt());
            if (n > 0) {
                taken.add(arr(n, lot.get(1)));
                quantity -= n;
                if (commit) {
                    lot.set(0, new JsonPrimitive(lot.get(0).getAsInt() - n));
                }
            }
        }
        return taken;
    }

    /** Price and stock of an item in a city (the ItemCity model), or null where it isn't sold. */
    JsonObject itemCity(JsonObject item, long cityId) {
        Double price = price(item, cityId);
        if (price == null) {
            return null;
        }
        int inStores = 0;
        int stores = 0;
        List<JsonObject> cityStores = storesOf(cityId);
        for (JsonObject store : cityStores) {
            int stock = stock(item, store.get("id").getAsString());
            inStores += stock;
            stores += stock > 0 ? 1 : 0;
        }
        int online = stock(item, "c" + cityId);
        double crossed = crossedPrice(item, cityId);
        long id = item.get("id").getAsLong();
        // The discount price is what a discounted item sells for (the app filters and sorts by
        // it, else by price); 0 when there is no discount.
        return o("id", id * 1000 + cityId, "item_id", id, "city_id", cityId, "price", price,
                "price_discount", crossed > 0 ? price : 0, "price_crossed", crossed, "bonuses_accrual", bonuses(price),
                "available_count", inStores + online, "stores_count", stores, "stores_count_reserve", stores,
                "stores_count_online", online > 0 ? cityStores.size() : 0,
                "is_deleted", false, "version", item.get("version"));
    }
}
