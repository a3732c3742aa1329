/*
 * Stand-in for the shop's REST server (see ShopServer): the catalogue. The versioned lists
 * (cities, stores, groups, offers, items, ...), items by id set, barcode, group and offer, price
 * and stock per city, search and suggestions, forms, analogues, related items, and the app
 * version check.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static shopserver.ShopData.arr;
import static shopserver.ShopData.contains;
import static shopserver.ShopData.o;
import static shopserver.ShopData.page;

class CatalogApi {
    private final ShopData data;

    CatalogApi(ShopData data) {
        this.data = data;
    }

    void register(Map<String, ShopServer.Route> routes) {
        String[][] flatLists = {{"cities", "cities"}, {"subways", "subways"}, {"brands", "brands"},
                {"countries", "countries"}, {"actmatters", "actmatters"}, {"stickers", "stickers"},
                {"substanceforms", "substanceforms"}, {"socials", "socials"}, {"articles", "articles"},
                {"items/properties", "properties"}, {"parameters", "parameters"}, {"orders/statuses", "order_statuses"},
                {"feedback/subjects", "feedback_subjects"}, {"feedback/subjects/situations", "feedback_situations"}};
        for (String[] list : flatLists) {
            routes.put("GET /v1/" + list[0], call -> data.group(page(call, data.rows(list[1]))));
        }
        routes.put("GET /v1/groups", this::groups);
        routes.put("GET /v1/stores", this::stores);
        routes.put("GET /v1/offers", this::offers);
        routes.put("GET /v1/items", this::items);
        routes.put("GET /v3/items/cities", this::itemCities);
        routes.put("GET /v1/items/related", this::related);
        routes.put("GET /v1/items/forms", call -> itemLinks(call, "form_item_id", true));
        routes.put("GET /v1/items/analogues", call -> itemLinks(call, "analog_item_id", false));
        routes.put("GET /v1/items/suggestions/online", this::suggestions);
        routes.put("GET /v1/items/search", this::search);
        routes.put("GET /v1/check_version", this::checkVersion);
    }

    /** Groups with their group_parent links; roots (CATALOG_ROOT_IDS) have none. */
    private JsonElement groups(ShopServer.Call call) {
        List<JsonObject> page = page(call, data.rows("groups"));
        JsonArray parents = new JsonArray();
        for (JsonObject group : page) {
            if (group.get("_parent").getAsLong() != 0) {
                parents.add(o("group_id", group.get("id"), "parent_id", group.get("_parent")));
            }
        }
        return data.group(page, parents);
    }

    private JsonElement stores(ShopServer.Call call) {
        List<JsonObject> page = page(call, data.rows("stores"));
        JsonArray subways = new JsonArray();
        for (JsonObject store : page) {
            for (JsonElement subway : store.getAsJsonArray("_subways")) {
                subways.add(o("store_id", store.get("id"), "subway_id", subway));
            }
        }
        return data.group(page, subways);
    }

    /** Offers with their items; a second sublist holds the cities each offer runs in. */
    private JsonElement offers(ShopServer.Call call) {
        List<JsonObject> page = page(call, data.rows("offers"));
        JsonArray items = new JsonArray(), cities = new JsonArray();
        for (JsonObject offer : page) {
            for (JsonElement item : offer.getAsJsonArray("_items")) {
                items.add(o("offer_id", offer.get("id"), "item_id", item));
            }
            for (JsonElement city : offer.getAsJsonArray("_cities")) {
                cities.add(o("offer_id", offer.get("id"), "city_id", city));
            }
        }
        return data.group(page, items, cities);
    }

    /** items?id={"$in":[...]} | barcode= | group_id= (versioned) | offer_id= (versioned) | all (versioned). */
    private JsonElement items(ShopServer.Call call) throws ShopServer.Failure {
        List<JsonObject> items = new ArrayList<>();
        if (call.str("id") != null) {
            for (JsonElement id : call.ids("id")) {
                JsonObject item = data.row("items", id.getAsLong());
                if (item != null && !item.get("is_deleted").getAsBoolean()) {
                    items.add(item);
                }
            }
            return data.itemBundle(items);
        }
        String barcode = call.str("barcode");
        Long groupId = call.lng("group_id");
        JsonObject offer = call.str("offer_id") == null ? null : data.row("offers", call.lng("offer_id"));
        if (call.str("offer_id") != null && offer == null) {
            throw new ShopServer.Failure("Акция не найдена");
        }
        for (JsonObject item : data.rows("items")) {
            long id = item.get("id").getAsLong();
            if ((barcode == null || item.getAsJsonArray("_barcodes").contains(new JsonPrimitive(barcode.trim())))
                    && (groupId == null || contains(item.getAsJsonArray("_groups"), groupId))
                    && (offer == null || contains(offer.getAsJsonArray("_items"), id))) {
                items.add(item);
            }
        }
        if (barcode != null) {
            items.removeIf(item -> item.get("is_deleted").getAsBoolean());
            return data.itemBundle(items);
        }
        return data.itemBundle(page(call, items));
    }

    /**
     * Price and stock in a city for the items of an offer, a group or an id set. Paged by page
     * (from 0) and count when given; "position" is the number of rows in all pages.
     */
    private JsonElement itemCities(ShopServer.Call call) throws ShopServer.Failure {
        long cityId = Long.parseLong(call.required("city_id"));
        Long groupId = call.lng("group_id");
        JsonObject offer = call.str("offer_id") == null ? null : data.row("offers", call.lng("offer_id"));
        JsonArray ids = call.str("item_id") == null ? null : call.ids("item_id");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject item : data.rows("items")) {
            long id = item.get("id").getAsLong();
            JsonObject itemCity = data.itemCity(item, cityId);
            if (itemCity != null && !item.get("is_deleted").getAsBoolean()
                    && (groupId == null || contains(item.getAsJsonArray("_groups"), groupId))
                    && (call.str("offer_id") == null || offer != null && contains(offer.getAsJsonArray("_items"), id))
                    && (ids == null || contains(ids, id))) {
                rows.add(itemCity);
            }
        }
        int total = rows.size();
        if (call.str("page") != null) {
            int count = (int) call.lng("count", 250);
            int from = Math.min(total, (int) call.lng("page", 0) * count);
            rows = rows.subList(from, Math.min(total, from + count));
        }
        JsonObject group = data.group(rows);
        group.addProperty("position", total);
        return group;
    }

    /** Items bought with the given ones (seed), sold in the city and not among them already. */
    private JsonElement related(ShopServer.Call call) throws ShopServer.Failure {
        long cityId = Long.parseLong(call.required("city_id"));
        JsonArray ids = call.ids("item_id");
        List<JsonObject> links = new ArrayList<>();
        Set<Long> seen = new LinkedHashSet<>();
        for (JsonElement id : ids) {
            JsonObject item = data.row("items", id.getAsLong());
            for (JsonElement related : item == null ? new JsonArray() : item.getAsJsonArray("_related")) {
                JsonObject other = data.row("items", related.getAsLong());
                if (!contains(ids, related.getAsLong()) && sold(other, cityId) && seen.add(related.getAsLong())) {
                    links.add(o("item_id", id, "related_item_id", related));
                }
            }
        }
        return data.group(links);
    }

    /** Forms: other items of the same family. Analogues: other families with a shared actmatter. */
    private JsonElement itemLinks(ShopServer.Call call, String key, boolean forms) throws ShopServer.Failure {
        long itemId = Long.parseLong(call.required("item_id"));
        JsonObject item = data.row("items", itemId);
        if (item == null) {
            throw new ShopServer.Failure("Товар не найден");
        }
        Long cityId = call.lng("city_id");
        JsonArray links = new JsonArray();
        for (JsonObject other : data.rows("items")) {
            boolean sameFamily = other.get("_family").equals(item.get("_family"));
            boolean shared = false;
            for (JsonElement actmatter : other.getAsJsonArray("_actmatters")) {
                shared |= item.getAsJsonArray("_actmatters").contains(actmatter);
            }
            if (other != item && (forms ? sameFamily : shared && !sameFamily)
                    && (cityId == null ? !other.get("is_deleted").getAsBoolean() : sold(other, cityId))) {
                links.add(o("item_id", itemId, key, other.get("id")));
            }
        }
        return o("total", links.size(), "list", links);
    }

    private boolean sold(JsonObject item, long cityId) {
        return item != null && !item.get("is_deleted").getAsBoolean() && data.price(item, cityId) != null;
    }

    private static String lower(String text) {
        return text.toLowerCase(new Locale("ru")).replace('ё', 'е').trim();
    }

    /** Names of items sold in the city that hold the text, any case; at most ten. */
    private JsonElement suggestions(ShopServer.Call call) throws ShopServer.Failure {
        String name = lower(call.required("name"));
        long cityId = Long.parseLong(call.required("city_id"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject item : data.rows("items")) {
            if (found.size() < 10 && sold(item, cityId) && lower(item.get("name").getAsString()).contains(name)) {
                found.add(o("id", item.get("id"), "name", item.get("name"), "is_deleted", false, "version", item.get("version")));
            }
        }
        return data.group(found);
    }

    /**
     * Two groups of item ids, sold in the city: items whose name holds the query, then items with
     * the same active substance (or whose substance's name holds the query) that are not in the first.
     */
    private JsonElement search(ShopServer.Call call) throws ShopServer.Failure {
        String query = call.required("query");
        try {
            query = JsonParser.parseString("\"" + query + "\"").getAsString();
        } catch (RuntimeException keptAsSent) {
            // the app JSON-escapes the query; a query that isn't escaped is read as it came
        }
        query = lower(query);
        long cityId = Long.parseLong(call.required("city_id"));
        JsonArray byName = new JsonArray(), bySubstance = new JsonArray();
        JsonArray substances = new JsonArray();
        for (JsonObject actmatter : data.rows("actmatters")) {
            if (lower(actmatter.get("name").getAsString()).contains(query)) {
                substances.add(actmatter.get("id"));
            }
        }
        for (JsonObject item : data.rows("items")) {
            if (sold(item, cityId) && lower(item.get("name").getAsString()).contains(query)) {
                byName.add(item.get("id"));
                substances.addAll(item.getAsJsonArray("_actmatters"));
            }
        }
        for (JsonObject item : data.rows("items")) {
            boolean shared = false;
            for (JsonElement actmatter : item.getAsJsonArray("_actmatters")) {
                shared |= substances.contains(actmatter);
            }
            if (shared && sold(item, cityId) && !byName.contains(item.get("id"))) {
                bySubstance.add(item.get("id"));
            }
        }
        JsonArray groups = arr(o("list_name", "Товары", "items_ids", byName),
                o("list_name", "Аналоги по действующему веществу", "items_ids", bySubstance));
        return o("total", groups.size(), "list", groups);
    }

    /** need_update when the app is older than the current version; force_update below the minimum. */
    private JsonElement checkVersion(ShopServer.Call call) throws ShopServer.Failure {
        String version = call.required("version");
        JsonObject versions = data.seed.getAsJsonObject("app_version");
        return o("need_update", compare(version, versions.get("current").getAsString()) < 0,
                "force_update", compare(version, versions.get("min").getAsString()) < 0);
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int diff = Integer.parseInt(i < x.length ? x[i] : "0") - Integer.parseInt(i < y.length ? y[i] : "0");
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }
}
