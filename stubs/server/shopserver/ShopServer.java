/*
 * Stand-in for the shop's REST server (api.shop.example, paths /v1/ to /v4/), which can't be had.
 * Serves the endpoints that the app's api/ApiService declares, on the JDK's com.sun.net.httpserver,
 * from the seed data in seed.json and from what earlier calls stored in memory.
 * This file: start/stop, HTTP plumbing (query, form, JSON and multipart bodies), routing, the
 * server's own pages and placeholder images, and the tests' hooks for codes the server "sends" and
 * for the feedback it took.
 */
package shopserver;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class ShopServer {

    /** One endpoint: computes the answer (null for an empty body) or throws a Failure. */
    interface Route {
        JsonElement handle(Call call) throws Failure;
    }

    /** An error answer: 500 carries a message for the user, as the app's ErrorHandler reads it. */
    static class Failure extends Exception {
        final int status;

        Failure(int status, String message) {
            super(message);
            this.status = status;
        }

        Failure(String message) {
            this(500, message);
        }
    }

    private static final Map<String, String> lastCodes = new ConcurrentHashMap<>();

    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final ShopData data;
    private final Map<String, Route> routes = new HashMap<>();

    private ShopServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        try (InputStream in = ShopServer.class.getResourceAsStream("seed.json")) {
            JsonObject seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            data = new ShopData(seed, "http://127.0.0.1:" + http.getAddress().getPort() + "/v1/");
        }
        new CatalogApi(data).register(routes);
        new AccountApi(data).register(routes);
        new OrderApi(data).register(routes);
        http.createContext("/", this::serve);
        http.setExecutor(executor);
        http.start();
    }

    /** Starts a server with fresh state on a free port of 127.0.0.1. */
    public static ShopServer start() throws IOException {
        return new ShopServer(0);
    }

    public static ShopServer start(int port) throws IOException {
        return new ShopServer(port);
    }

    /** The base URL the app's apteka366.api.url setting takes, e.g. http://127.0.0.1:40123/v1/ */
    public String baseUrl() {
        return data.base;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /**
     * The last code the server "sent" to a phone (by its last ten digits) or an e-mail (any case): the
     * tests' hook in place of the SMS or letter. Null when none was sent.
     */
    public static String lastCode(String phoneOrEmail) {
        return lastCodes.get(codeKey(phoneOrEmail));
    }

    /** The tests' hook for a newer release: the version check then reports this one as current. */
    public void setAppVersion(String current) {
        synchronized (data) {
            data.seed.getAsJsonObject("app_version").addProperty("current", current);
        }
    }

    /** The tests' look at what the server keeps for a device: city, push token, cart, viewed notifications. */
    public JsonObject device(String deviceToken) {
        synchronized (data) {
            JsonObject device = data.devices.get(deviceToken);
            return device == null ? null : device.deepCopy();
        }
    }

    /** What the app sent as feedback (the search's no-results requests too), oldest first: the tests' hook. */
    public List<JsonObject> feedback() {
        return data.feedback;
    }

    static void codeSent(String phoneOrEmail, String code) {
        lastCodes.put(codeKey(phoneOrEmail), code);
        System.out.println("ShopServer: code " + code + " sent to " + phoneOrEmail);
    }

    static String codeKey(String phoneOrEmail) {
        if (phoneOrEmail.contains("@")) {
            return phoneOrEmail.trim().toLowerCase();
        }
        String digits = phoneOrEmail.replaceAll("\\D", "");
        return digits.length() > 10 ? digits.substring(digits.length() - 10) : digits;
    }

    /** Runs the server standalone: java shopserver.ShopServer [port] */
    public static void main(String[] args) throws IOException {
        ShopServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("ShopServer: listening at " + server.baseUrl());
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getRawPath();
            if (method.equals("GET") && path.startsWith("/v1/images/")) {
                send(exchange, 200, "image/png", image(path));
                return;
            }
            if (method.equals("GET") && path.startsWith("/v1/pages/")) {
                send(exchange, 200, "text/html; charset=utf-8", page(path.substring("/v1/pages/".length())));
                return;
            }
            Route route = routes.get(method + " " + path);
            if (route == null) {
                throw new Failure(404, "Нет такого адреса: " + method + " " + path);
            }
            Call call = new Call(exchange);
            JsonElement answer;
            synchronized (data) {
                answer = route.handle(call);
            }
            send(exchange, 200, "application/json; charset=utf-8",
                    answer == null ? new byte[0] : new GsonBuilder().disableHtmlEscaping().create().toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (Failure failure) {
            JsonObject error = new JsonObject();
            error.addProperty("message", failure.getMessage());
            send(exchange, failure.status, "application/json; charset=utf-8", error.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            JsonObject error = new JsonObject();
            error.addProperty("message", "Неверный запрос: " + e);
            send(exchange, 400, "application/json; charset=utf-8", error.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A page the URL_* parameters point at, from the seed's pages. */
    private byte[] page(String key) throws Failure {
        JsonObject page = data.seed.getAsJsonObject("pages").getAsJsonObject(key);
        if (page == null) {
            throw new Failure(404, "Нет такой страницы");
        }
        String title = page.get("title").getAsString();
        String html = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + page.get("body").getAsString() + "</p></body></html>";
        return html.getBytes(StandardCharsets.UTF_8);
    }

    /** A small placeholder picture, one solid colour worked out from its name. */
    private static byte[] image(String path) throws IOException {
        BufferedImage picture = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.45f, 0.85f);
        for (int x = 0; x < 32; x++) {
            for (int y = 0; y < 32; y++) {
                picture.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(picture, "png", out);
        return out.toByteArray();
    }

    /** One request: its parameters from the query, a form, a JSON body or multipart parts. */
    static class Call {
        final Map<String, String> params = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        final String authToken;
        JsonObject body = new JsonObject();

        Call(HttpExchange exchange) throws IOException {
            authToken = exchange.getRequestHeaders().getFirst("auth_token");
            decodeForm(exchange.getRequestURI().getRawQuery());
            byte[] raw = readAll(exchange.getRequestBody());
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("application/x-www-form-urlencoded")) {
                decodeForm(new String(raw, StandardCharsets.UTF_8));
            } else if (type.startsWith("multipart/")) {
                decodeParts(raw, type.substring(type.indexOf("boundary=") + 9));
            } else if (raw.length > 0) {
                body = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8)).getAsJsonObject();
            }
        }

        private void decodeForm(String form) throws IOException {
            if (form == null || form.isEmpty()) {
                return;
            }
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }

        /** Retrofit's @PartMap sends each value as a JSON part; a part with a file name is a file. */
        private void decodeParts(byte[] raw, String boundary) {
            String text = new String(raw, StandardCharsets.ISO_8859_1);
            for (String part : text.split("--" + boundary)) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) {
                    continue;
                }
                String headers = part.substring(0, split);
                String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
                String name = headers.replaceAll("(?s).*?; name=\"([^\"]*)\".*", "$1");
                if (headers.contains("filename=")) {
                    files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
                } else {
                    String value = new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                    try {
                        JsonElement json = JsonParser.parseString(value);
                        params.put(name, json.isJsonPrimitive() ? json.getAsString() : json.toString());
                    } catch (RuntimeException notJson) {
                        params.put(name, value);
                    }
                }
            }
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }

        /** A parameter from the query, form or parts, else a top-level value of the JSON body. */
        String str(String name) {
            if (params.containsKey(name)) {
                return params.get(name);
            }
            JsonElement value = body.get(name);
            return value == null || value.isJsonNull() ? null : value.isJsonPrimitive() ? value.getAsString() : value.toString();
        }

        String required(String name) throws Failure {
            String value = str(name);
            if (value == null || value.trim().isEmpty()) {
                throw new Failure(400, "Не задан параметр " + name);
            }
            return value.trim();
        }

        Long lng(String name) {
            String value = str(name);
            return value == null || value.isEmpty() ? null : (long) Double.parseDouble(value);
        }

        long lng(String name, long otherwise) {
            Long value = lng(name);
            return value == null ? otherwise : value;
        }

        /** A parameter that holds JSON: an array, or an object such as {"$in":[...]}. */
        JsonElement json(String name) {
            JsonElement value = body.get(name);
            if (value != null && !value.isJsonPrimitive()) {
                return value;
            }
            String text = str(name);
            return text == null ? null : JsonParser.parseString(text);
        }

        /** The ids of an {"$in":[...]} selector, or of a plain array. */
        JsonArray ids(String name) {
            JsonElement value = json(name);
            if (value == null || value.isJsonNull()) {
                return new JsonArray();
            }
            return value.isJsonObject() ? value.getAsJsonObject().getAsJsonArray("$in") : value.getAsJsonArray();
        }

        JsonArray array(String name) {
            JsonElement value = json(name);
            return value == null || value.isJsonNull() ? new JsonArray() : value.getAsJsonArray();
        }
    }
}
