/*
 * Each log method lays out a flat name/value list and passes it to report, which turns the list
 * into the attribute map of one AppMetrica event. Each set method turns its value into text and
 * stores it as a Firebase user property through the instance that Analytics holds. initAppMetrica
 * must run before any event is reported, and Analytics.initSdks before any property is set.
 */
package com.quarovex.apteka366.analytics;

import android.app.Application;

import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * The shop's e-commerce events, reported to AppMetrica with their details as attributes; the
 * client's standing (login, region, orders) is kept as Firebase user properties.
 */
public class AnalyticsEvents {

    private static final String APP_METRICA_API_KEY = "YOUR_APP_METRICA_API_KEY";

    public static void initAppMetrica(Application application) {
        // Activation uses a config built from the API key alone, so the builder's defaults apply
        // to everything else.
        YandexMetrica.activate(application, YandexMetricaConfig.newConfigBuilder(APP_METRICA_API_KEY).build());
    }

    /**
     * keysAndValues alternate: a name, then its value.
     */
    private static void report(String event, Object... keysAndValues) {
        // A new map is made for each event. A repeated name keeps its last value, and an event
        // with no pairs is sent with an empty map.
        Map<String, Object> attributes = new HashMap<>();
        // The i + 1 bound drops a trailing name that has no value: with five arguments, pairs 0–1
        // and 2–3 are put and index 4 is skipped.
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            // Names must be Strings, because any other object in an even slot throws
            // ClassCastException. Values are boxed as they are passed, so longs, doubles, ints and
            // booleans keep their types in the map.
            attributes.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        YandexMetrica.reportEvent(event, attributes);
    }

    private static void setProperty(String name, Object value) {
        // String.valueOf gives the decimal text of a number and "null" for null, so 1234.5 is
        // stored as "1234.5" and a null Boolean as "null".
        Analytics.firebase.setUserProperty(name, String.valueOf(value));
    }

    public static void logAppOpen(String source, long days) {
        report("app_open", "source", source, "days_since_install", days);
    }

    public static void logAppClose(String screen) {
        report("app_close", "screen", screen);
    }

    public static void setInstallDate(String date) {
        setProperty("install_date", date);
    }

    public static void setLoginStatus(Boolean loggedIn) {
        setProperty("login_status", loggedIn);
    }

    public static void setRegionStatus(String region) {
        setProperty("region", region);
    }

    /**
     * An int such as 7 is stored as the text "7", like every other property value.
     */
    public static void setOrdersTotal(int total) {
        setProperty("orders_total", total);
    }

    public static void setOrdersAmount(double amount) {
        setProperty("orders_amount", amount);
    }

    public static void setOrdersLastDate(String date) {
        setProperty("orders_last_date", date);
    }

    public static void logViewSuccess() {
        report("view_success");
    }

    public static void logViewResult(String query) {
        report("view_result", "query", query);
    }

    public static void logViewEmail(String screen) {
        report("view_email", "screen", screen);
    }

    public static void logViewStock(String offer) {
        report("view_stock", "offer", offer);
    }

    public static void logViewDiscount() {
        report("view_discount");
    }

    public static void logViewListing(String rootGroup, String group) {
        report("view_listing", "root_group", rootGroup, "group", group);
    }

    /**
     * id and price go into the map as a boxed Long and Double, not as text.
     */
    public static void logViewProduct(String list, String rootGroup, String group, String name, long id, double price) {
        report("view_product", "list", list, "root_group", rootGroup, "group", group, "name", name, "id", id, "price", price);
    }

    public static void logAddToCart(String list, String userId, String group, String rootGroup, String name, long id,
                                    double price, int quantity) {
        // This event has the same attributes as cart_change; only the event name tells an add from
        // a change.
        report("add_to_cart", "list", list, "user_id", userId, "group", group, "root_group", rootGroup, "name", name,
                "id", id, "price", price, "quantity", quantity);
    }

    public static void reportCartChange(String list, String userId, String group, String rootGroup, String name, long id,
                                        double price, int quantity) {
        report("cart_change", "list", list, "user_id", userId, "group", group, "root_group", rootGroup, "name", name,
                "id", id, "price", price, "quantity", quantity);
    }

    public static void logViewCart(String userId, int skuQuantity, int quantity, double amount) {
        report("view_cart", "user_id", userId, "sku_quantity", skuQuantity, "quantity", quantity, "amount", amount);
    }

    public static void logViewPharmacy(String userId, int skuQuantity, int quantity, double amount) {
        report("view_pharmacy", "user_id", userId, "sku_quantity", skuQuantity, "quantity", quantity, "amount", amount);
    }

    public static void logChosePharmacy(String cartId, int skuQuantity, int quantity, double amount, String address,
                                        String look, boolean success) {
        // chose_pharmacy and confirm_order have the same attributes and are told apart only by the
        // event name.
        report("chose_pharmacy", "cart_id", cartId, "sku_quantity", skuQuantity, "quantity", quantity, "amount", amount,
                "address", address, "look", look, "success", success);
    }

    public static void logConfirmOrder(String cartId, int skuQuantity, int quantity, double amount, String address,
                                       String look, boolean success) {
        report("confirm_order", "cart_id", cartId, "sku_quantity", skuQuantity, "quantity", quantity, "amount", amount,
                "address", address, "look", look, "success", success);
    }

    public static void logTapVoice(String screen) {
        report("tap_voice", "screen", screen);
    }

    public static void logTapText(String screen) {
        report("tap_text", "screen", screen);
    }

    public static void logTapBarcode(String screen) {
        report("tap_barcode", "screen", screen);
    }

    public static void logTapDescription(String label, String rootGroup, String group, String name, long id, double price) {
        report("tap_description", "label", label, "root_group", rootGroup, "group", group, "name", name, "id", id,
                "price", price);
    }
}
