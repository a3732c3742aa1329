/*
 * Wraps a Retrofit-generated ApiService in one process-wide instance and turns app-level arguments
 * into the maps, JSON arrays and `$in` selectors that the service methods take. Each method
 * returns the service's RxJava Observable, Single or Completable, either as it is or mapped to its
 * item list. The constructor builds the whole stack once: an OkHttp client with the auth
 * interceptor, a Gson instance with custom adapters, and Retrofit on top of both. The device id
 * read at construction is kept in deviceToken and added to many requests. getPaginator hands out
 * per-table page loaders that PagedObservables code calls with a cursor and two more arguments.
 */
package com.quarovex.apteka366.api;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.quarovex.apteka366.api.response.ItemGroup2;
import com.quarovex.apteka366.api.response.AnnotationExclusionStrategy;
import com.quarovex.apteka366.api.response.Versioned;
import com.quarovex.apteka366.api.response.PositionedGroup;
import com.quarovex.apteka366.api.response.FlatGroup;
import com.quarovex.apteka366.api.response.SingleSublistGroup;
import com.quarovex.apteka366.api.response.QuintSublistGroup;
import com.quarovex.apteka366.net.v4.auth.AuthInterceptor;
import com.quarovex.apteka366.net.v4.json.ClientAdapter;
import com.quarovex.apteka366.net.v4.json.DateAdapter;
import com.quarovex.apteka366.net.v4.json.ItemGroup2Adapter;
import com.quarovex.apteka366.rx.PagedObservables;
import com.quarovex.apteka366.repository.model.AuthResponse;
import com.quarovex.apteka366.repository.model.CartItem;
import com.quarovex.apteka366.repository.model.City;
import com.quarovex.apteka366.repository.model.Client;
import com.quarovex.apteka366.repository.model.FavoriteItem;
import com.quarovex.apteka366.repository.model.FavoriteStore;
import com.quarovex.apteka366.repository.model.Item;
import com.quarovex.apteka366.repository.model.ItemActmatter;
import com.quarovex.apteka366.repository.model.ItemAnalog;
import com.quarovex.apteka366.repository.model.ItemBarcode;
import com.quarovex.apteka366.repository.model.ItemCity;
import com.quarovex.apteka366.repository.model.ItemForm;
import com.quarovex.apteka366.repository.model.ItemGroup;
import com.quarovex.apteka366.repository.model.ItemImage;
import com.quarovex.apteka366.repository.model.ItemRelated;
import com.quarovex.apteka366.repository.model.ItemSticker;
import com.quarovex.apteka366.repository.model.LoginResponse;
import com.quarovex.apteka366.repository.model.Order;
import com.quarovex.apteka366.repository.model.OrderCheck;
import com.quarovex.apteka366.repository.model.OrderCheckItem;
import com.quarovex.apteka366.repository.model.OrderCheckStore;
import com.quarovex.apteka366.repository.model.OrderItem;
import com.quarovex.apteka366.repository.model.OrderCheckRequestItem;
import com.quarovex.apteka366.repository.model.Response;
import com.quarovex.apteka366.repository.model.SearchGroup;
import com.quarovex.apteka366.repository.model.Session;
import com.quarovex.apteka366.repository.model.Suggestion;
import com.quarovex.apteka366.repository.model.Update;
import com.quarovex.apteka366.ui2.DeviceIdProvider;
import com.quarovex.apteka366.ui2.PhoneFormatter;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Completable;
import rx.Observable;
import rx.Single;

public class ApiClient {

    /**
     * Created lazily by getInstance and never reset, so the first Context's device id and HTTP
     * stack last for the rest of the process.
     */
    private static ApiClient instance;
    /**
     * Proxy built at the end of the constructor; every public method below delegates to it.
     */
    private ApiService api;
    /**
     * Read once from DeviceIdProvider and sent as device_token or as a positional argument by
     * login, registerUser, createOrder, feedback, orders paging and other calls.
     */
    private String deviceToken;

    /**
     * Keeps only the application context, so an Activity passed in is never held by the static
     * field. On the first call a null context fails at getApplicationContext() with a
     * NullPointerException before the constructor's check runs. Later calls never touch the
     * argument.
     */
    public static ApiClient getInstance(Context context) {
        if (instance == null) {
            instance = new ApiClient(context.getApplicationContext());
        }
        return instance;
    }

    private ApiClient(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("You cannot start a load on a null Context");
        }

        // The id is read before the network objects are built, so every request made through this
        // instance uses the same value.
        deviceToken = DeviceIdProvider.getInstance(context).getDeviceId();

        AuthInterceptor authInterceptor = new AuthInterceptor(context.getApplicationContext());
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        // Connect, read and write timeouts are each 40 seconds. With
        // retryOnConnectionFailure(false) OkHttp does not re-send a request after a connection
        // failure, so the error reaches the Rx subscriber instead. This matters for calls such as
        // createOrder that should not run twice.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(40, TimeUnit.SECONDS)
                .readTimeout(40, TimeUnit.SECONDS)
                .writeTimeout(40, TimeUnit.SECONDS)
                .addInterceptor(authInterceptor)
                .retryOnConnectionFailure(false)
                .build();
        // The exclusion strategy is used only when writing JSON. The Date and Client adapters
        // replace Gson's defaults, and the hierarchy adapter also covers subclasses of ItemGroup2.
        // serializeNulls makes null fields and map values come out as JSON null instead of being
        // left out.
        Gson gson = new GsonBuilder()
                .addSerializationExclusionStrategy(new AnnotationExclusionStrategy())
                .registerTypeAdapter(Date.class, new DateAdapter())
                .registerTypeAdapter(Client.class, new ClientAdapter())
                .registerTypeHierarchyAdapter(ItemGroup2.class, new ItemGroup2Adapter())
                .serializeNulls()
                .create();
        Retrofit.Builder builder = new Retrofit.Builder();
        // -Dapteka366.api.url points the client at another server, such as a stand-in on this machine.
        builder.baseUrl(System.getProperty("apteka366.api.url", "https://api.shop.example/v1/"));
        builder.client(okHttpClient);
        // The same Gson parses responses and writes converted request bodies, so the adapters
        // apply in both directions.
        builder.addConverterFactory(GsonConverterFactory.create(gson));
        // The plain create() factory runs each call on the thread that subscribes, so callers must
        // pick the scheduler themselves.
        builder.addCallAdapterFactory(RxJavaCallAdapterFactory.create());
        Retrofit retrofit = builder.build();
        api = retrofit.create(ApiService.class);
    }

    /**
     * The stored device id goes between the city and the phone, in the order the service method
     * expects.
     */
    public Observable<LoginResponse> login(long cityId, String phone, String hash) {
        return api.login(cityId, deviceToken, phone, hash);
    }

    public Completable logout() {
        return api.logout();
    }

    /**
     * An empty card number picks the virtual-card endpoint with only birth_date. Any other number
     * adds card_number and uses the real-card endpoint. A null number throws at isEmpty().
     */
    public Observable<Client> findClient(String number, long birthDate, String phone) {
        Map<String, Object> params = new HashMap<>();
        params.put("birth_date", birthDate);
        if (number.isEmpty())
            return api.fetchVirtualCard(phone, params);
        else {
            params.put("card_number", number);
            return api.fetchRealCard(phone, params);
        }
    }

    /**
     * Sends the stored device id with the given push token under "id" to markNotificationsViewed.
     */
    public Completable unregisterDevice(String pushToken) {
        Map<String, Object> params = new HashMap<>();
        params.put("device_token", deviceToken);
        params.put("id", pushToken);
        return api.markNotificationsViewed(params);
    }

    /**
     * Forwards the id, the stored device id and the phone to the service's cancelOrder call.
     */
    public Single<Order> getOrder(long id, String phone) {
        return api.cancelOrder(id, deviceToken, phone);
    }

    public Single<List<SearchGroup>> searchGroups(long cityId, String query) {
        // JSON-escape the query and drop the surrounding quotes
        String pharse = new Gson().toJson(query).replace("\"", "");
        // Unwraps the Response envelope so subscribers get only the group list.
        return api.searchItems(pharse, cityId).map(Response::getItems);
    }

    /**
     * Sends the local cart as [{"id":…, "quantity":…}, …]; an empty cart sends []. The Single's
     * response becomes an Observable that emits the server's item list once.
     */
    public Observable<List<CartItem>> syncCart(List<CartItem> localCart) {
        JSONArray list = new JSONArray();
        for (CartItem item : localCart) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("id", item.getId());
                obj.put("quantity", item.getQuantity());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            list.put(obj);
        }
        return api.updateOnlineCart(list).flatMapObservable(response -> Observable.just(response.getItems()));
    }

    public Single<OrderCheck> checkOrder(long cityId, List<OrderCheckRequestItem> items) {
        // The list is written with a fresh default Gson, so the custom adapters, exclusion
        // strategy and serializeNulls of the configured instance do not apply to it.
        return api.checkOrder(cityId, new Gson().toJson(items));
    }

    public Observable<LoginResponse> signIn(String phone, String deviceToken, long cityId) {
        // The parameter shadows the field, so this.deviceToken is needed to send the stored id as
        // well. Both values go out, caller's first.
        return api.loginWithPassword(cityId, phone, deviceToken, this.deviceToken);
    }

    public Observable<Session> getSession(String sessionId, long expire) {
        // The expiry goes first and the session id second, the reverse of this method's parameter
        // order.
        return api.requestPasswordReset(expire, sessionId);
    }

    public Observable<OrderCheckStore> checkStoreOrder(OrderCheckStore store, int type, City city, List<OrderCheckItem> items) {
        Map<String, Object> data = new HashMap<>();
        data.put("city_id", city.getId());
        // Type 0 maps to "reserve" and any other value to "online".
        data.put("order_type_key", type == 0 ? "reserve" : "online");
        data.put("cart_id", store.getCartId());
        data.put("store_id", store.getStoreId());
        // Gift lines are dropped before sending. For example, three items with one gift send two.
        List<OrderCheckItem> nonGiftItems = new ArrayList<>();
        for (OrderCheckItem item : items) {
            if (!item.isGift()) {
                nonGiftItems.add(item);
            }
        }
        data.put("items", nonGiftItems);
        return api.changeCart(data);
    }

    public Observable<LoginResponse> registerUser(long cityId, String firstName, String lastName, String middleName, String phone, String birthday, boolean news) {
        return api.register(cityId, deviceToken, firstName, lastName, middleName, phone, birthday, news);
    }

    /**
     * Collects the ids into a JSON array and passes it with the device id and phone to updateCart.
     */
    public Completable deleteFavorites(List<Long> itemIds, String phone) {
        JSONArray ids = new JSONArray();
        for (Long itemId : itemIds) {
            ids.put(itemId);
        }
        return api.updateCart(ids, deviceToken, phone);
    }

    /**
     * Builds a JSON array of the given ids and passes it to removeOnlineCartItems.
     */
    public Observable<Void> getItemsByIds(List<Long> favoritesIds) {
        JSONArray itemIds = new JSONArray();
        for (Long itemId : favoritesIds) {
            itemIds.put(itemId);
        }
        return api.removeOnlineCartItems(itemIds);
    }

    public Observable<List<CartItem>> getCart() {
        // Same unwrapping as syncCart: the Single's response becomes an Observable that emits its
        // item list once.
        return api.getOnlineCart().flatMapObservable(response -> Observable.just(response.getItems()));
    }

    public Observable<AuthResponse> requestCode(long cityId, String phone, boolean active, String token) {
        Map<String, Object> params = new HashMap<>();
        params.put("city_id", cityId);
        // The phone goes through PhoneFormatter before sending, as it does in confirmPhone,
        // createOrder and the feedback calls.
        params.put("phone", PhoneFormatter.format(phone));
        params.put("use_hash", active);
        // The token is a separate argument to the service method, not part of the JSON parameters.
        return api.sendPhoneCode(token, params);
    }

    public Observable<Update> checkUpdate(String version) {
        return api.checkVersion(version);
    }

    public Completable clearCity(long cityId) {
        // onErrorComplete swallows any failure, so subscribers always see completion. resetCity
        // below makes the same call.
        return api.clearCity(cityId, deviceToken).onErrorComplete();
    }

    public Observable<Client> confirmPhone(long cityId, String phone, String hash, String token) {
        Map<String, Object> params = new HashMap<>();
        params.put("city_id", cityId);
        params.put("phone", PhoneFormatter.format(phone));
        // The caller's hash is sent under the "code" key.
        params.put("code", hash);
        return api.checkPhoneCode(token, params);
    }

    public Completable resetCity(long cityId) {
        return api.clearCity(cityId, deviceToken).onErrorComplete();
    }

    /**
     * Uses only the deviceToken parameter, which shadows the field here, so the stored id is not
     * sent.
     */
    public Observable<Session> createSession(String deviceToken, String phone, long cityId) {
        return api.confirmPasswordReset(cityId, deviceToken, phone);
    }

    /**
     * Identifies the cart and store from the OrderCheckStore and passes the caller's order type
     * key through unchanged.
     */
    public Single<OrderCheckStore> applyPromocode(long cityId, OrderCheckStore store, String promocode, String orderTypeKey) {
        Map<String, Object> param = new HashMap<>();
        param.put("city_id", cityId);
        param.put("cart_id", store.getCartId());
        param.put("store_id", store.getStoreId());
        param.put("promocode", promocode);
        param.put("order_type_key", orderTypeKey);
        return api.applyPromocode(param);
    }

    /**
     * city_id, cart_id, uuid, fio, phone, items and the stored device id are always sent. store_id
     * is left out when storeId is null, and email and promocode are left out when null or "".
     * Unlike checkStoreOrder, gift lines are not filtered here.
     */
    public Single<SingleSublistGroup<Order, OrderItem>> createOrder(long cityId, Long storeId, String uuid, String clientId, String fio, String phone, String email, List<OrderCheckItem> orderCheckItemList, String promocode, String cartId, String key) {
        Map<String, Object> params = new HashMap<>();
        params.put("order_type_key", key);
        params.put("device_token", deviceToken);
        params.put("uuid", uuid);
        params.put("city_id", cityId);
        params.put("cart_id", cartId);
        if (storeId != null)
            params.put("store_id", storeId);
        params.put("fio", fio);
        params.put("phone", PhoneFormatter.format(phone));
        if (!TextUtils.isEmpty(email))
            params.put("email", email);
        params.put("items", orderCheckItemList);
        if (!TextUtils.isEmpty(promocode)) {
            params.put("promocode", promocode);
        }
        return api.createOrder(params);
    }

    /**
     * first_name and news_agreement are always set, and each other key only when its argument is
     * present. The birthday value is formatted and stored under "phone", isMen under "birth_date",
     * and nickname under "extra_phone". A null or empty uuid creates a client; otherwise the
     * client with that uuid is updated.
     */
    public Single<Client> saveClient(String first, String middle, String gender, String birthday, String nickname, Long isMen, boolean isAny, String uuid) {
        Map<String, Object> data = new HashMap<>();
        data.put("first_name", first);
        if (!TextUtils.isEmpty(middle))
            data.put("middle_name", middle);
        if (!TextUtils.isEmpty(gender))
            data.put("gender", gender);
        if (!TextUtils.isEmpty(birthday))
            data.put("phone", PhoneFormatter.format(birthday));
        if (isMen != null) data.put("birth_date", isMen);
        if (!TextUtils.isEmpty(nickname)) {
            data.put("extra_phone", PhoneFormatter.format(nickname));
        }
        data.put("news_agreement", isAny);
        if (TextUtils.isEmpty(uuid))
            return api.createClient(data);
        return api.updateClient(uuid, data);
    }

    /**
     * Unlike saveClient, email is put even when null.
     */
    public Observable<Client> createClient(long cityId, String name, String phone, String email) {
        Map<String, Object> data = new HashMap<>();
        data.put("city_id", cityId);
        data.put("first_name", name);
        data.put("phone", PhoneFormatter.format(phone));
        data.put("email", email);
        return api.createClient(data).toObservable();
    }

    /**
     * A null image sends a null part, so only the field map goes out.
     */
    public Observable<Void> submitFeedback(File image, String uuid, int type, long subjectId, long situationId, String text, String name, String phone, String email, String orderCode, long cityId, String promocode) {
        MultipartBody.Part body = null;
        // create RequestBody instance from File
        if (image != null) {
            // The file is streamed from disk when the request body is written, not when this line
            // runs.
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), image);
            // MultipartBody.Part is used to send also the actual file name
            body = MultipartBody.Part.createFormData("image", image.getName(), requestFile);
        }

        Map<String, Object> params = new HashMap<>();
        params.put("device_token", deviceToken);
        params.put("uuid", uuid);
        params.put("type", type);
        // -1 is the "not chosen" value for subjectId, situationId and cityId; such keys are left
        // out.
        if (subjectId != -1)
            params.put("subject_id", subjectId);
        if (situationId != -1)
            params.put("situation_id", situationId);
        if (!TextUtils.isEmpty(text))
            params.put("message", text);
        params.put("name", name);
        params.put("phone", PhoneFormatter.format(phone));
        params.put("email", email);
        if (!TextUtils.isEmpty(orderCode))
            params.put("order_code", orderCode);
        if (cityId != -1)
            params.put("store_id", cityId);
        if (!TextUtils.isEmpty(promocode))
            params.put("card_number", promocode);
        return api.sendFeedback(body, params);
    }

    /**
     * Deleted favourites are sent too, as {"item_id":…, "is_deleted":true}. For example, items 5
     * (kept) and 7 (deleted) give [{item_id:5,is_deleted:false},{item_id:7,is_deleted:true}].
     * after_version is included only when version is non-null.
     */
    public Single<FlatGroup<FavoriteItem>> syncFavoriteItems(List<FavoriteItem> items, Long version, long cityId) {
        Map<String, Object> params = new HashMap<>();
        List<Map<String, Object>> values = new ArrayList<>();
        Map<String, Object> item;
        for (FavoriteItem favorite : items) {
            item = new HashMap<>();
            item.put("item_id", favorite.getItemId());
            item.put("is_deleted", favorite.isDeleted());
            values.add(item);
        }
        params.put("list", values);
        params.put("city_id", cityId);
        if (version != null) params.put("after_version", version);
        return api.addFavoriteItems(params);
    }

    /**
     * contact is added only for a non-empty phone and is normalised by PhoneFormatter; message
     * only for non-empty text.
     */
    public Observable<Void> sendMessage(String uuid, String text, String phone) {
        Map<String, Object> params = new HashMap<>();
        params.put("device_token", deviceToken);
        params.put("uuid", uuid);
        if (!TextUtils.isEmpty(text))
            params.put("message", text);
        if (!TextUtils.isEmpty(phone))
            params.put("contact", PhoneFormatter.format(phone));
        return api.sendFeedbackSearch(params);
    }

    /**
     * Same shape as syncFavoriteItems, but getItemId fills store_id and no city_id is sent.
     */
    public Single<FlatGroup<FavoriteStore>> syncFavoriteStores(List<FavoriteStore> items, Long version) {
        Map<String, Object> params = new HashMap<>();
        List<Map<String, Object>> values = new ArrayList<>();
        Map<String, Object> item;
        for (FavoriteStore favorite : items) {
            item = new HashMap<>();
            item.put("store_id", favorite.getItemId());
            item.put("is_deleted", favorite.isDeleted());
            values.add(item);
        }
        params.put("list", values);
        if (version != null) params.put("after_version", version);
        return api.addFavoriteStores(params);
    }

    public Observable<Client> getCurrentClient() {
        return api.getCurrentClient().toObservable();
    }

    public Completable signOut(String uuid) {
        // Sends the uuid with the stored device id to updatePushToken.
        return api.updatePushToken(uuid, deviceToken);
    }

    public Observable<Client> getClientById(String id) {
        return api.getClient(id).toObservable();
    }

    public Single<List<ItemAnalog>> getItemAnalogs(long cityId, long itemId) {
        // Unwraps the Response envelope to the analog list, as getItemForms does.
        return api.getItemAnalogues(cityId, itemId).map(Response::getItems);
    }

    public Single<QuintSublistGroup<Item, ItemBarcode, ItemImage, ItemGroup, ItemActmatter, ItemSticker>> getItemDetails(String id) {
        // Passes the id straight to getItemsByBarcode.
        return api.getItemsByBarcode(id);
    }

    public Single<List<ItemForm>> getItemForms(long cityId, long itemId) {
        return api.getItemForms(cityId, itemId).map(Response::getItems);
    }

    /**
     * Wraps the ids in a Mongo-style selector. For example, [3, 8] becomes {"$in":[3,8]}.
     */
    public Single<QuintSublistGroup<Item, ItemBarcode, ItemImage, ItemGroup, ItemActmatter, ItemSticker>> getItemBundles(List<Long> bundles) {
        JSONArray values = new JSONArray();
        for (Long value : bundles) {
            values.put(value);
        }
        JSONObject selector = new JSONObject();
        try {
            selector.put("$in", values);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return api.getItemsById(selector);
    }

    /**
     * cityId is boxed and is passed through even when null.
     */
    public Single<PositionedGroup<ItemCity>> getItemCities(Long cityId, long itemId, int count, int offset) {
        return api.getGroupCities(cityId, itemId, count, offset);
    }

    /**
     * Builds the same {"$in":[…]} selector as getItemBundles, with the same error handling.
     */
    public Single<PositionedGroup<ItemCity>> getItemCitiesByIds(List<Long> cities, long itemId) {
        JSONArray values = new JSONArray();
        for (Long value : cities) {
            values.put(value);
        }
        JSONObject selector = new JSONObject();
        try {
            selector.put("$in", values);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return api.getItemCities(selector, itemId);
    }

    /**
     * Passes all four arguments straight through to getOfferCities.
     */
    public Single<PositionedGroup<ItemCity>> getOfferItemCities(Long pageId, long cityId, int menu, int direction) {
        return api.getOfferCities(pageId, cityId, menu, direction);
    }

    /**
     * Each case returns a lambda implementing CursorPageLoader. The lambda forwards the loader's
     * pageId, width and menu, adds the fixed arguments "down" and 500, and makes a request only
     * when the pager calls it. param and kind are used only by "items"; orders also captures the
     * stored device id. An unknown name throws at once, not on first load.
     */
    public PagedObservables.CursorPageLoader getPaginator(String name, final Long param, final String kind) {
        switch (name) {
            case "countries":
                return (pageId, width, menu) -> api.getCountries(pageId, width, menu, "down", 500);
            case "substance":
                return (pageId, width, menu) -> api.getSubstanceForms(pageId, width, menu, "down", 500);
            case "subways":
                return (pageId, width, menu) -> api.getSubways(pageId, width, menu, "down", 500);
            case "cities":
                return (pageId, width, menu) -> api.getCities(pageId, width, menu, "down", 500);
            case "stores":
                return (pageId, width, menu) -> api.getStores(pageId, width, menu, "down", 500);
            case "params":
                return (pageId, width, menu) -> api.getParameters(pageId, width, menu, "down", 500);
            case "socials":
                return (pageId, width, menu) -> api.getSocials(pageId, width, menu, "down", 500);
            case "offers":
                return (pageId, width, menu) -> api.getOffers(pageId, width, menu, "down", 500);
            case "articles":
                return (pageId, width, menu) -> api.getArticles(pageId, width, menu, "down", 500);
            case "groups":
                return (pageId, width, menu) -> api.getGroups(pageId, width, menu, "down", 500);
            case "items":
                // Only kind "offer" pages items by offer. Any other kind, null included, pages by
                // group, and both send param as the offer or group id.
                if (kind != null && kind.equals("offer"))
                    return (pageId, width, menu) -> api.getItemsByOffer(param, pageId, width, menu, "down", 500);
                else
                    return (pageId, width, menu) -> api.getItemsByGroup(param, pageId, width, menu, "down", 500);
            case "brands":
                return (pageId, width, menu) -> api.getBrands(pageId, width, menu, "down", 500);
            case "actmatters":
                return (pageId, width, menu) -> api.getActmatters(pageId, width, menu, "down", 500);
            case "properties_table":
                return (pageId, width, menu) -> api.getProperties(pageId, width, menu, "down", 500);
            case "favorite_items":
                return (pageId, width, menu) -> api.getFavoriteItems(pageId, width, menu, "down", 500);
            case "favorite_stores":
                return (pageId, width, menu) -> api.getFavoriteStores(pageId, width, menu, "down", 500);
            case "orders":
                return (pageId, width, menu) -> api.getOrders(deviceToken, pageId, width, menu, "down", 500);
            case "order_statuses":
                return (pageId, width, menu) -> api.getOrderStatuses(pageId, width, menu, "down", 500);
            case "feedback_subjects_table":
                return (pageId, width, menu) -> api.getFeedbackSubjects(pageId, width, menu, "down", 500);
            case "feedback_situations_table":
                return (pageId, width, menu) -> api.getFeedbackSituations(pageId, width, menu, "down", 500);
            case "stickers":
                return (pageId, width, menu) -> api.getStickers(pageId, width, menu, "down", 500);
            default:
                throw new IllegalArgumentException("No pagination for " + name + " table");
        }
    }

    /**
     * Builds the same {"$in":[…]} selector as getItemBundles, with the same error handling, and
     * sends it with the city.
     */
    public Single<FlatGroup<ItemRelated>> getRelatedItems(List<Long> bundles, long cityId) {
        JSONArray values = new JSONArray();
        for (Long value : bundles) {
            values.put(value);
        }
        JSONObject selector = new JSONObject();
        try {
            selector.put("$in", values);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return api.getRelatedItems(selector, cityId);
    }

    /**
     * Passes the query text and id straight to the service.
     */
    public Single<FlatGroup<Suggestion>> getSuggestions(String query, long id){
        return api.getSuggestions(query, id);
    }

}
