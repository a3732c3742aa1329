/*
 * Stand-in for the shop's REST server (see ShopServer): accounts and what belongs to a client or a
 * device. Register, login, password reset, the client profile, phone codes, bonus cards, the
 * device's push token, city and cart, favourite items and stores, the online cart, feedback and
 * viewed notifications.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static shopserver.ShopData.now;
import static shopserver.ShopData.o;
import static shopserver.ShopData.page;

class AccountApi {
    private static final String[] PROFILE = {"first_name", "last_name", "middle_name", "gender", "email", "phone",
            "extra_phone", "birth_date", "news_agreement"};

    private final ShopData data;

    AccountApi(ShopData data) {
        this.data = data;
    }

    void register(Map<String, ShopServer.Route> routes) {
        routes.put("POST /v1/auth/login", this::login);
        routes.put("POST /v1/auth/register", this::signUp);
        routes.put("POST /v1/auth/password", this::password);
        routes.put("POST /v1/auth/forgot", this::forgot);
        routes.put("POST /v1/auth/forgot/confirm", this::forgotConfirm);
        routes.put("POST /v1/auth/telemetry", call -> {
            device(call.required("device_token")).addProperty("city_id", Long.parseLong(call.required("city_id")));
            return null;
        });
        routes.put("POST /v1/auth/push_token", call -> {
            device(call.required("device_token")).addProperty("push_token", call.str("push_token"));
            return null;
        });
        routes.put("POST /v1/auth/logout", this::logout);
        routes.put("GET /v1/clients", call -> data.pub(client(call)));
        routes.put("POST /v1/clients", this::saveClient);
        routes.put("PUT /v1/cards/real", this::realCard);
        routes.put("PUT /v1/cards/virtual", this::virtualCard);
        routes.put("PUT /v1/phone/code/send", this::sendPhoneCode);
        routes.put("PUT /v1/phone/code/check", this::checkPhoneCode);
        routes.put("GET /v1/items/favorites", call -> data.group(page(call, favorites(client(call), "item_id"))));
        routes.put("POST /v1/items/favorites", call -> saveFavorites(call, "item_id"));
        routes.put("GET /v1/stores/favorites", call -> data.group(page(call, favorites(client(call), "store_id"))));
        routes.put("POST /v1/stores/favorites", call -> saveFavorites(call, "store_id"));
        routes.put("PUT /v1/onlinecart", call -> data.group(cartOf(client(call))));
        routes.put("POST /v1/onlinecart/change", this::changeOnlineCart);
        routes.put("POST /v1/onlinecart/remove", this::removeFromOnlineCart);
        routes.put("POST /v1/cart", call -> {
            JsonObject device = device(call.required("device_token"));
            device.add("cart_items_ids", call.array("items_ids"));
            device.addProperty("push_token", call.str("push_token"));
            return null;
        });
        routes.put("PUT /v1/notifications/view", call -> {
            JsonObject device = device(call.required("device_token"));
            device.getAsJsonArray("viewed_notifications").add(call.required("id"));
            return null;
        });
        routes.put("PUT /v1/feedback", this::feedback);
        routes.put("PUT /v1/feedback/search", call -> {
            data.feedback.add(o("kind", "search", "device_token", call.required("device_token"), "uuid", call.str("uuid"),
                    "message", call.str("message"), "contact", call.str("contact"), "created", now()));
            return null;
        });
    }

    JsonObject device(String deviceToken) {
        return data.devices.computeIfAbsent(deviceToken, token -> o("device_token", token, "city_id", null,
                "push_token", null, "client_id", null, "cart_items_ids", new JsonArray(), "viewed_notifications", new JsonArray()));
    }

    /** The client whose auth token the request carries. */
    JsonObject client(ShopServer.Call call) throws ShopServer.Failure {
        Long id = call.authToken == null ? null : data.tokens.get(call.authToken);
        if (id == null) {
            throw new ShopServer.Failure(401, "Требуется вход в личный кабинет");
        }
        return clientById(id);
    }

    private JsonObject clientById(long id) {
        for (JsonObject client : data.clients) {
            if (client.get("id").getAsLong() == id) {
                return client;
            }
        }
        return null;
    }

    private JsonObject clientByEmail(String email) {
        for (JsonObject client : data.clients) {
            if (!client.get("email").isJsonNull() && client.get("email").getAsString().equalsIgnoreCase(email.trim())) {
                return client;
            }
        }
        return null;
    }

    /** A new auth token for the client, and the device is signed in with it. */
    private JsonObject signIn(JsonObject client, String deviceToken, String cityId) {
        String token = UUID.randomUUID().toString();
        data.tokens.put(token, client.get("id").getAsLong());
        if (deviceToken != null) {
            JsonObject device = device(deviceToken);
            device.add("client_id", client.get("id"));
            device.addProperty("_token", token);
            if (cityId != null) {
                device.addProperty("city_id", Long.parseLong(cityId));
            }
        }
        return o("auth_token", token, "has_card", !client.get("card_number").isJsonNull(),
                "has_profile", !client.get("first_name").isJsonNull() && !client.get("first_name").getAsString().isEmpty());
    }

    private JsonElement login(ShopServer.Call call) throws ShopServer.Failure {
        JsonObject client = clientByEmail(call.required("email"));
        if (client == null || !client.get("_password").getAsString().equals(call.required("password"))) {
            throw new ShopServer.Failure("Неверный e-mail или пароль");
        }
        return signIn(client, call.str("device_token"), call.str("city_id"));
    }

    /** Register: a new client from the form; fio is "Фамилия Имя Отчество". */
    private JsonElement signUp(ShopServer.Call call) throws ShopServer.Failure {
        String email = call.required("email");
        if (clientByEmail(email) != null) {
            throw new ShopServer.Failure("Пользователь с таким e-mail уже зарегистрирован");
        }
        String[] fio = call.str("fio") == null ? new String[0] : call.str("fio").trim().split("\\s+");
        JsonObject client = newClient(email);
        client.addProperty("phone", call.str("phone"));
        client.addProperty("gender", call.str("gender"));
        client.addProperty("news_agreement", Boolean.parseBoolean(call.str("news_agreement")));
        client.addProperty("last_name", fio.length > 1 ? fio[0] : null);
        client.addProperty("first_name", fio.length == 1 ? fio[0] : fio.length > 1 ? fio[1] : null);
        client.addProperty("middle_name", fio.length > 2 ? fio[2] : null);
        client.addProperty("_password", call.required("password"));
        return signIn(client, call.str("device_token"), call.str("city_id"));
    }

    private JsonObject newClient(String email) {
        JsonObject client = o("id", data.nextId("clients", 1), "email", email, "first_name", null, "last_name", null,
                "middle_name", null, "gender", null, "phone", null, "extra_phone", null, "news_agreement", false,
                "card_number", null, "is_blocked", false, "bonuses", 0, "bonuses_inactive", 0, "bonuses_expire", 0,
                "date_expire", null, "is_phone_confirmed", false, "birth_date", null, "_password", "");
        data.clients.add(client);
        return client;
    }

    /** Reset step 1: a code goes to the client's e-mail; the answer is the session to confirm. */
    private JsonElement forgot(ShopServer.Call call) throws ShopServer.Failure {
        String email = call.required("email");
        JsonObject client = clientByEmail(email);
        if (client == null) {
            throw new ShopServer.Failure("Пользователь с таким e-mail не найден");
        }
        JsonObject code = sendCode(email, client.get("id").getAsLong());
        return o("session", code.get("session"), "expire", code.get("expire"));
    }

    /** Reset step 2: the code is checked; the confirmed session then sets a new password (auth/password). */
    private JsonElement forgotConfirm(ShopServer.Call call) throws ShopServer.Failure {
        JsonObject code = data.codes.get(call.required("session"));
        checkCode(code, call.required("code"));
        return o("session", code.get("session"), "expire", code.get("expire"));
    }

    /**
     * A new password, with the token of a confirmed reset session or a signed-in client's auth
     * token; the client is signed in on the device.
     */
    private JsonElement password(ShopServer.Call call) throws ShopServer.Failure {
        String token = call.required("token");
        JsonObject code = data.codes.get(token);
        Long clientId = code != null && code.get("confirmed").getAsBoolean() ? (Long) code.get("_client").getAsLong() : data.tokens.get(token);
        if (clientId == null) {
            throw new ShopServer.Failure("Сессия восстановления пароля не подтверждена");
        }
        JsonObject client = clientById(clientId);
        client.addProperty("_password", call.required("password"));
        data.codes.remove(token);
        return signIn(client, call.str("device_token"), call.str("city_id"));
    }

    private JsonElement logout(ShopServer.Call call) {
        Long id = call.authToken == null ? null : data.tokens.remove(call.authToken);
        for (JsonObject device : data.devices.values()) {
            if (id != null && device.has("_token") && device.get("_token").getAsString().equals(call.authToken)) {
                device.add("client_id", null);
                device.remove("_token");
            }
        }
        return null;
    }

    /** With an auth token: updates that client; without: creates a client from the body. */
    private JsonElement saveClient(ShopServer.Call call) throws ShopServer.Failure {
        JsonObject client;
        if (call.authToken != null) {
            client = client(call);
        } else {
            String email = call.str("email");
            if (email != null && clientByEmail(email) != null) {
                throw new ShopServer.Failure("Пользователь с таким e-mail уже зарегистрирован");
            }
            client = newClient(email);
        }
        for (String key : PROFILE) {
            if (!call.body.has(key)) {
                continue;
            }
            if (key.equals("phone") && !call.body.get(key).equals(client.get(key))) {
                client.addProperty("is_phone_confirmed", false);
            }
            client.add(key, call.body.get(key));
        }
        return data.pub(client);
    }

    /** Binds a seed card that nobody holds, when the birth date matches the card's. */
    private JsonElement realCard(ShopServer.Call call) throws ShopServer.Failure {
        JsonObject client = client(call);
        String number = call.required("card_number");
        long birthDate = call.lng("birth_date", 0);
        for (JsonObject card : data.cards) {
            if (card.get("number").getAsString().equals(number)) {
                if (card.has("_client") && card.get("_client").getAsLong() != client.get("id").getAsLong()) {
                    throw new ShopServer.Failure("Карта уже привязана к другому клиенту");
                }
                // a day and a half either way: the app sends local midnight, the seed keeps UTC
                if (Math.abs(card.get("birth_date").getAsLong() - birthDate) > 36 * 3600) {
                    throw new ShopServer.Failure("Дата рождения не совпадает с данными карты");
                }
                return data.pub(bind(client, card));
            }
        }
        throw new ShopServer.Failure("Карта с таким номером не найдена");
    }

    /** Makes a new card (an EAN-13 number) with no bonuses for a client who has none. */
    private JsonElement virtualCard(ShopServer.Call call) throws ShopServer.Failure {
        JsonObject client = client(call);
        if (!client.get("card_number").isJsonNull()) {
            throw new ShopServer.Failure("У вас уже есть бонусная карта");
        }
        String digits = String.format("299%09d", data.nextId("cards", 1));
        int sum = 0;
        for (int i = 0; i < 12; i++) {
            sum += (digits.charAt(i) - '0') * (i % 2 == 0 ? 1 : 3);
        }
        JsonObject card = o("number", digits + (10 - sum % 10) % 10, "birth_date", call.lng("birth_date"),
                "bonuses", 0, "bonuses_inactive", 0, "bonuses_expire", 0, "date_expire", null);
        data.cards.add(card);
        return data.pub(bind(client, card));
    }

    private JsonObject bind(JsonObject client, JsonObject card) {
        card.add("_client", client.get("id"));
        client.add("card_number", card.get("number"));
        client.add("birth_date", card.get("birth_date"));
        for (String key : new String[]{"bonuses", "bonuses_inactive", "bonuses_expire", "date_expire"}) {
            client.add(key, card.get(key));
        }
        return client;
    }

    private JsonObject sendCode(String to, long clientId) {
        String code = String.valueOf(1000 + data.random.nextInt(9000));
        String session = UUID.randomUUID().toString();
        JsonObject sent = o("session", session, "_to", ShopServer.codeKey(to), "code", code, "expire", now() + 600,
                "next_try", now() + 60, "confirmed", false, "_client", clientId);
        data.codes.put(session, sent);
        ShopServer.codeSent(to, code);
        return sent;
    }

    private void checkCode(JsonObject sent, String code) throws ShopServer.Failure {
        if (sent == null || !sent.get("code").getAsString().equals(code.trim())) {
            throw new ShopServer.Failure("Неверный код");
        }
        if (sent.get("expire").getAsLong() < now()) {
            throw new ShopServer.Failure("Срок действия кода истёк, запросите новый");
        }
        sent.addProperty("confirmed", true);
    }

    private JsonElement sendPhoneCode(ShopServer.Call call) throws ShopServer.Failure {
        JsonObject client = client(call);
        String phone = call.required("phone");
        JsonObject sent = sendCode(phone, client.get("id").getAsLong());
        return o("expire", sent.get("expire"), "next_try", sent.get("next_try"), "session", sent.get("session"), "phone", phone);
    }

    /** Checks the last code sent to the phone; the phone becomes the client's, confirmed. */
    private JsonElement checkPhoneCode(ShopServer.Call call) throws ShopServer.Failure {
        JsonObject client = client(call);
        String phone = call.required("phone");
        JsonObject last = null;
        for (JsonObject sent : data.codes.values()) {
            if (sent.get("_to").getAsString().equals(ShopServer.codeKey(phone)) && sent.get("_client").getAsLong() == client.get("id").getAsLong()
                    && (last == null || sent.get("expire").getAsLong() >= last.get("expire").getAsLong())) {
                last = sent;
            }
        }
        checkCode(last, call.required("code"));
        client.addProperty("phone", phone);
        client.addProperty("is_phone_confirmed", true);
        return data.pub(client);
    }

    private List<JsonObject> favorites(JsonObject client, String key) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject favorite : data.favorites) {
            if (favorite.get("_client").equals(client.get("id")) && favorite.has(key)) {
                rows.add(favorite);
            }
        }
        return rows;
    }

    /**
     * Marks and unmarks favourites (each change gets a new version) and answers with the client's
     * favourites, deleted ones too, changed after after_version (all when it is left out).
     */
    private JsonElement saveFavorites(ShopServer.Call call, String key) throws ShopServer.Failure {
        JsonObject client = client(call);
        List<JsonObject> rows = favorites(client, key);
        for (JsonElement element : call.array("list")) {
            JsonObject change = element.getAsJsonObject();
            boolean deleted = change.has("is_deleted") && change.get("is_deleted").getAsBoolean();
            JsonObject row = null;
            for (JsonObject favorite : rows) {
                row = favorite.get(key).equals(change.get(key)) ? favorite : row;
            }
            if (row == null && !deleted) {
                row = o("_client", client.get("id"), key, change.get(key), "is_deleted", false, "version", 0);
                data.favorites.add(row);
                rows.add(data.touch(row));
            } else if (row != null && row.get("is_deleted").getAsBoolean() != deleted) {
                row.addProperty("is_deleted", deleted);
                data.touch(row);
            }
        }
        long after = call.lng("after_version", 0);
        rows.removeIf(row -> row.get("version").getAsLong() <= after);
        rows.sort((a, b) -> Long.compare(a.get("version").getAsLong(), b.get("version").getAsLong()));
        return data.group(rows);
    }

    private List<JsonObject> cartOf(JsonObject client) {
        List<JsonObject> lines = new ArrayList<>();
        for (JsonObject line : data.onlineCart) {
            if (line.get("_client").equals(client.get("id"))) {
                lines.add(line);
            }
        }
        return lines;
    }

    /** The app sends its whole cart: it becomes the client's online cart; quantity 0 drops a line. */
    private JsonElement changeOnlineCart(ShopServer.Call call) throws ShopServer.Failure {
        JsonObject client = client(call);
        List<JsonObject> old = cartOf(client);
        data.onlineCart.removeAll(old);
        for (JsonElement element : call.array("items")) {
            JsonObject line = element.getAsJsonObject();
            if (line.get("quantity").getAsInt() <= 0 || data.row("items", line.get("id").getAsLong()) == null) {
                continue;
            }
            JsonObject row = null;
            for (JsonObject before : old) {
                row = before.get("id").equals(line.get("id")) ? before : row;
            }
            if (row == null || !row.get("quantity").equals(line.get("quantity"))) {
                row = data.touch(o("_client", client.get("id"), "id", line.get("id"), "quantity", line.get("quantity")));
            }
            data.onlineCart.add(row);
        }
        return data.group(cartOf(client));
    }

    private JsonElement removeFromOnlineCart(ShopServer.Call call) throws ShopServer.Failure {
        JsonObject client = client(call);
        JsonArray ids = call.array("item_ids");
        data.onlineCart.removeIf(line -> line.get("_client").equals(client.get("id")) && ShopData.contains(ids, line.get("id").getAsLong()));
        return null;
    }

    /** Feedback with an optional photo; the subject and situation say which fields it needs. */
    private JsonElement feedback(ShopServer.Call call) throws ShopServer.Failure {
        JsonObject subject = call.lng("subject_id") == null ? null : data.row("feedback_subjects", call.lng("subject_id"));
        if (subject == null) {
            throw new ShopServer.Failure("Выберите тему обращения");
        }
        JsonObject situation = call.lng("situation_id") == null ? null : data.row("feedback_situations", call.lng("situation_id"));
        if (subject.get("requires_situation_id").getAsBoolean() && situation == null) {
            throw new ShopServer.Failure("Выберите ситуацию");
        }
        String[][] needs = {{"requires_order_code", "order_code", "Укажите номер заказа"},
                {"requires_store_id", "store_id", "Выберите аптеку"}, {"requires_card_number", "card_number", "Укажите номер карты"}};
        for (String[] need : needs) {
            if (situation != null && situation.get(need[0]).getAsBoolean() && call.str(need[1]) == null) {
                throw new ShopServer.Failure(need[2]);
            }
        }
        JsonObject stored = o("kind", "feedback", "created", now(), "image_bytes", call.files.containsKey("image") ? call.files.get("image").length : 0);
        for (Map.Entry<String, String> field : call.params.entrySet()) {
            stored.addProperty(field.getKey(), field.getValue());
        }
        data.feedback.add(stored);
        return null;
    }
}
