/*
 * Stand-in for the shop's REST server (see ShopServer): orders. The order check (which stores
 * hold the cart, at what sum, for reserve and for online orders), cart changes for one store,
 * promo codes, placing an order (it takes the stock), orders by device, and cancelling.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import static shopserver.ShopData.arr;
import static shopserver.ShopData.now;
import static shopserver.ShopData.o;
import static shopserver.ShopData.page;

class OrderApi {
    private static final long HOUR = 3600;

    private final ShopData data;

    OrderApi(ShopData data) {
        this.data = data;
    }

    void register(Map<String, ShopServer.Route> routes) {
        routes.put("GET /v4/orders/check", this::check);
        routes.put("POST /v1/orders/cart/change", call -> {
            JsonObject cart = cart(call);
            cart.add("lines", lines(call.array("items")));
            try {
                return storeResult(call, cart, promo(cart.get("promocode"), cart, call));
            } catch (ShopServer.Failure promoNoLongerHolds) {
                cart.add("promocode", null);
                return storeResult(call, cart, null);
            }
        });
        routes.put("POST /v2/promocode", call -> {
            JsonObject cart = cart(call);
            JsonObject promo = promo(call.json("promocode"), cart, call);
            cart.add("promocode", promo == null ? null : promo.get("code"));
            return storeResult(call, cart, promo);
        });
        routes.put("PUT /v2/orders", this::createOrder);
        routes.put("GET /v1/orders", call -> {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject order : data.orders) {
                if (order.get("_device").getAsString().equals(call.required("device_token"))) {
                    mine.add(order);
                }
            }
            return withItems(page(call, mine));
        });
        routes.put("POST /v1/orders/cancel", this::cancel);
    }

    /** Cart lines [{"id", "quantity"}] from what the app sends (item_id and count read too). */
    private static JsonArray lines(JsonArray items) {
        JsonArray lines = new JsonArray();
        for (JsonElement element : items) {
            JsonObject item = element.getAsJsonObject();
            JsonElement id = item.has("id") ? item.get("id") : item.get("item_id");
            JsonElement quantity = item.has("quantity") ? item.get("quantity") : item.get("count");
            if (quantity.getAsInt() > 0) {
                lines.add(o("id", id.getAsLong(), "quantity", quantity.getAsInt()));
            }
        }
        return lines;
    }

    /**
     * Every store of the city with what it holds of the cart: "list" for reserving from the
     * store's own stock, "online" for ordering from the city's warehouse to a store (only when the
     * warehouse holds some of the cart). One cart id for both.
     */
    private JsonElement check(ShopServer.Call call) throws ShopServer.Failure {
        long cityId = Long.parseLong(call.required("city_id"));
        JsonObject cart = o("cart_id", UUID.randomUUID().toString(), "city_id", cityId, "lines", lines(call.array("items")), "promocode", null);
        data.carts.put(cart.get("cart_id").getAsString(), cart);
        JsonArray list = new JsonArray(), online = new JsonArray();
        boolean inWarehouse = false;
        for (JsonElement line : cart.getAsJsonArray("lines")) {
            JsonObject item = data.row("items", line.getAsJsonObject().get("id").getAsLong());
            inWarehouse |= item != null && data.stock(item, "c" + cityId) > 0;
        }
        for (JsonObject store : data.storesOf(cityId)) {
            list.add(storeResult(store, cart, false, null, false));
            if (inWarehouse) {
                online.add(storeResult(store, cart, true, null, false));
            }
        }
        return o("list", list, "online", online);
    }

    private JsonObject cart(ShopServer.Call call) throws ShopServer.Failure {
        JsonObject cart = call.str("cart_id") == null ? null : data.carts.get(call.str("cart_id"));
        if (cart == null) {
            throw new ShopServer.Failure("Корзина устарела, обновите список аптек");
        }
        return cart;
    }

    private JsonObject store(ShopServer.Call call) throws ShopServer.Failure {
        JsonObject store = call.str("store_id") == null ? null : data.row("stores", call.lng("store_id"));
        if (store == null) {
            throw new ShopServer.Failure("Выберите аптеку");
        }
        return store;
    }

    private JsonObject storeResult(ShopServer.Call call, JsonObject cart, JsonObject promo) throws ShopServer.Failure {
        return storeResult(store(call), cart, "online".equals(call.str("order_type_key")), promo, true);
    }

    /**
     * What one store can give of the cart (the OrderCheckStore model): one row per lot taken,
     * those that expire first first (one row per item, the lots summed, in the check's list), or
     * a row with quantity 0 for what it lacks. A promo code lowers the prices; the old price then
     * shows as crossed.
     */
    private JsonObject storeResult(JsonObject store, JsonObject cart, boolean online, JsonObject promo, boolean perLot) {
        long cityId = cart.get("city_id").getAsLong();
        String place = online ? "c" + cityId : store.get("id").getAsString();
        JsonArray items = new JsonArray();
        double amount = 0, discount = 0;
        int available = 0;
        for (JsonElement element : cart.getAsJsonArray("lines")) {
            JsonObject line = element.getAsJsonObject();
            JsonObject item = data.row("items", line.get("id").getAsLong());
            Double price = item == null ? null : data.price(item, cityId);
            if (price == null) {
                continue;
            }
            double paid = promo == null ? price : Math.round(price * (100 - promo.get("percent").getAsDouble())) / 100.0;
            double crossed = Math.max(data.crossedPrice(item, cityId), price);
            JsonArray lots = data.take(item, place, line.get("quantity").getAsInt(), false);
            int total = 0;
            for (JsonElement lot : lots) {
                total += lot.getAsJsonArray().get(0).getAsInt();
            }
            if (lots.size() == 0 || !perLot) {
                lots = arr(arr(total, lots.size() == 0 ? null : lots.get(0).getAsJsonArray().get(1)));
            }
            for (JsonElement lot : lots) {
                int quantity = lot.getAsJsonArray().get(0).getAsInt();
                items.add(o("id", item.get("id"), "name", item.get("name"), "brand_name", brand(item),
                        "image_url", data.imageUrl(item, 1), "price", paid, "price_crossed", crossed, "quantity", quantity,
                        "shelf_life", lot.getAsJsonArray().get(1), "is_gift", false, "bonuses_accrual", data.bonuses(paid)));
                amount += paid * quantity;
                discount += (crossed > paid ? crossed - paid : 0) * quantity;
                available += quantity;
            }
        }
        JsonArray subways = new JsonArray();
        for (JsonElement subway : store.getAsJsonArray("_subways")) {
            subways.add(data.pub(data.row("subways", subway.getAsLong())));
        }
        return o("store_id", store.get("id"), "store_name", store.get("name"), "store_address", store.get("address"),
                "store_schedule", store.get("schedule"), "phone", store.get("phone"), "store_subways", subways,
                "store_latitude", store.get("latitude"), "store_longitude", store.get("longitude"),
                "store_is_around_the_clock", store.get("is_around_the_clock"), "cart_id", cart.get("cart_id"),
                "amount", Math.round(amount * 100) / 100.0, "available_items", available,
                "arrival_date", now() + (online ? 48 : 1) * HOUR, "discount", Math.round(discount * 100) / 100.0,
                "items", items, "promocode", promo == null ? null : promo.get("code"));
    }

    private String brand(JsonObject item) {
        JsonObject brand = data.row("brands", item.get("brand_id").getAsLong());
        return brand == null ? null : brand.get("name").getAsString();
    }

    /** The seed's promo code (any case), when it runs in the cart's city, today, for this sum. */
    private JsonObject promo(JsonElement code, JsonObject cart, ShopServer.Call call) throws ShopServer.Failure {
        if (code == null || code.isJsonNull() || code.getAsString().trim().isEmpty()) {
            return null;
        }
        for (JsonElement element : data.seed.getAsJsonArray("promocodes")) {
            JsonObject promo = element.getAsJsonObject();
            if (!promo.get("code").getAsString().equalsIgnoreCase(code.getAsString().trim())) {
                continue;
            }
            if (ShopData.seconds(promo.get("expires")) < now()) {
                throw new ShopServer.Failure("Срок действия промокода истёк");
            }
            if (promo.has("cities") && !ShopData.contains(promo.getAsJsonArray("cities"), cart.get("city_id").getAsLong())) {
                throw new ShopServer.Failure("Промокод не действует в вашем городе");
            }
            double sum = storeResult(call, cart, null).get("amount").getAsDouble();
            if (sum < promo.get("min_sum").getAsDouble()) {
                throw new ShopServer.Failure(String.format(Locale.ROOT, "Промокод действует при заказе от %.0f ₽", promo.get("min_sum").getAsDouble()));
            }
            return promo;
        }
        throw new ShopServer.Failure("Промокод не найден");
    }

    /** Places the order from what the chosen store (or the warehouse, online) holds; takes the stock. */
    private JsonElement createOrder(ShopServer.Call call) throws ShopServer.Failure {
        long cityId = Long.parseLong(call.required("city_id"));
        boolean online = "online".equals(call.required("order_type_key"));
        JsonObject store = store(call);
        JsonObject cart = o("cart_id", call.str("cart_id"), "city_id", cityId, "lines", lines(call.array("items")));
        if (cart.getAsJsonArray("lines").size() == 0) {
            throw new ShopServer.Failure("В заказе нет товаров");
        }
        JsonObject promo = promo(call.json("promocode"), cart, call);
        JsonObject result = storeResult(store, cart, online, promo, true);
        String fio = call.required("fio");
        String deviceToken = call.required("device_token");
        long id = data.nextId("orders", 5001);
        String place = online ? "c" + cityId : store.get("id").getAsString();
        JsonArray orderItems = new JsonArray(), taken = new JsonArray();
        double amount = 0;
        for (JsonElement element : cart.getAsJsonArray("lines")) {
            JsonObject line = element.getAsJsonObject();
            JsonObject item = data.row("items", line.get("id").getAsLong());
            int quantity = line.get("quantity").getAsInt();
            JsonObject row = null;
            for (JsonElement checked : result.getAsJsonArray("items")) {
                row = checked.getAsJsonObject().get("id").equals(line.get("id")) ? checked.getAsJsonObject() : row;
            }
            if (row == null || data.stock(item, place) < quantity) {
                throw new ShopServer.Failure("Товара «" + (item == null ? line.get("id") : item.get("name").getAsString())
                        + "» недостаточно: доступно " + (row == null ? 0 : data.stock(item, place)));
            }
            double price = row.get("price").getAsDouble();
            orderItems.add(o("order_id", id, "item_id", line.get("id"), "item_name", item.get("name"), "brand_name", brand(item),
                    "image_url", row.get("image_url"), "price", price, "quantity", quantity,
                    "amount", Math.round(price * quantity * 100) / 100.0, "is_gift", false));
            amount += data.price(item, cityId) * quantity;
        }
        double minSum = Double.parseDouble(data.parameter("ORDER_MIN_SUM"));
        if (result.get("amount").getAsDouble() < minSum) {
            throw new ShopServer.Failure(String.format(Locale.ROOT, "Минимальная сумма заказа — %.0f ₽", minSum));
        }
        for (JsonElement element : cart.getAsJsonArray("lines")) {
            JsonObject line = element.getAsJsonObject();
            JsonObject item = data.row("items", line.get("id").getAsLong());
            for (JsonElement lot : data.take(item, place, line.get("quantity").getAsInt(), true)) {
                taken.add(arr(item.get("id"), place, lot.getAsJsonArray().get(0), lot.getAsJsonArray().get(1)));
            }
        }
        long arrival = result.get("arrival_date").getAsLong();
        double total = result.get("amount").getAsDouble();
        JsonObject order = o("id", id, "display_number", "366-" + id, "uuid", call.str("uuid"), "city_id", cityId,
                "store_id", store.get("id"), "store_address", store.get("address"), "type_id", online ? 2 : 1,
                "message", "", "fio", fio, "phone", call.str("phone"), "email", call.str("email"), "status_id", 1,
                "positions", orderItems.size(), "amount", Math.round(amount * 100) / 100.0,
                "discount", Math.round((amount - total) * 100) / 100.0, "total_amount", total, "arrival_date", arrival,
                "end_date", arrival + 72 * HOUR, "reservation_finish_date", arrival + 72 * HOUR, "creation_date", now(),
                "is_deleted", false, "version", data.nextVersion(), "_device", deviceToken, "_items", orderItems, "_taken", taken);
        data.orders.add(order);
        if (call.str("cart_id") != null) {
            data.carts.remove(call.str("cart_id"));
        }
        return withItems(Collections.singletonList(order));
    }

    /** Orders with their items as the one sublist. */
    private JsonObject withItems(List<JsonObject> orders) {
        JsonArray items = new JsonArray();
        for (JsonObject order : orders) {
            items.addAll(order.getAsJsonArray("_items"));
        }
        return data.group(orders, items);
    }

    /** Cancels an order of this device while its status allows it; the stock goes back. */
    private JsonElement cancel(ShopServer.Call call) throws ShopServer.Failure {
        long id = Long.parseLong(call.required("id"));
        String deviceToken = call.required("device_token");
        for (JsonObject order : data.orders) {
            if (order.get("id").getAsLong() != id || !order.get("_device").getAsString().equals(deviceToken)) {
                continue;
            }
            JsonObject status = data.row("order_statuses", order.get("status_id").getAsLong());
            if (!status.get("can_canceled").getAsBoolean()) {
                throw new ShopServer.Failure("Заказ в статусе «" + status.get("name").getAsString() + "» отменить нельзя");
            }
            for (JsonObject cancelled : data.rows("order_statuses")) {
                if (cancelled.has("_cancelled")) {
                    order.add("status_id", cancelled.get("id"));
                }
            }
            order.addProperty("message", call.str("cancellation_reason"));
            for (JsonElement element : order.getAsJsonArray("_taken")) {
                JsonArray lot = element.getAsJsonArray();
                data.lots(data.row("items", lot.get(0).getAsLong()), lot.get(1).getAsString()).add(arr(lot.get(2), lot.get(3)));
            }
            order.add("_taken", new JsonArray());
            return data.pub(data.touch(order));
        }
        throw new ShopServer.Failure("Заказ не найден");
    }
}
