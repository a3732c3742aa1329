package com.quarovex.apteka366.api;

import com.quarovex.apteka366.api.response.PositionedGroup;
import com.quarovex.apteka366.api.response.QuintSublistGroup;
import com.quarovex.apteka366.api.response.FlatGroup;
import com.quarovex.apteka366.api.response.SingleSublistGroup;
import com.quarovex.apteka366.repository.model.Actmatter;
import com.quarovex.apteka366.repository.model.Article;
import com.quarovex.apteka366.repository.model.AuthResponse;
import com.quarovex.apteka366.repository.model.Brand;
import com.quarovex.apteka366.repository.model.CartItem;
import com.quarovex.apteka366.repository.model.City;
import com.quarovex.apteka366.repository.model.Client;
import com.quarovex.apteka366.repository.model.Country;
import com.quarovex.apteka366.repository.model.FavoriteItem;
import com.quarovex.apteka366.repository.model.FavoriteStore;
import com.quarovex.apteka366.repository.model.FeedbackSituation;
import com.quarovex.apteka366.repository.model.FeedbackSubject;
import com.quarovex.apteka366.repository.model.Group;
import com.quarovex.apteka366.repository.model.GroupParent;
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
import com.quarovex.apteka366.repository.model.Offer;
import com.quarovex.apteka366.repository.model.OfferItem;
import com.quarovex.apteka366.repository.model.Order;
import com.quarovex.apteka366.repository.model.OrderCheck;
import com.quarovex.apteka366.repository.model.OrderCheckStore;
import com.quarovex.apteka366.repository.model.OrderItem;
import com.quarovex.apteka366.repository.model.OrderStatus;
import com.quarovex.apteka366.repository.model.Parameter;
import com.quarovex.apteka366.repository.model.Property;
import com.quarovex.apteka366.repository.model.Response;
import com.quarovex.apteka366.repository.model.SearchGroup;
import com.quarovex.apteka366.repository.model.Session;
import com.quarovex.apteka366.repository.model.Social;
import com.quarovex.apteka366.repository.model.Sticker;
import com.quarovex.apteka366.repository.model.Store;
import com.quarovex.apteka366.repository.model.StoreSubway;
import com.quarovex.apteka366.repository.model.Substance;
import com.quarovex.apteka366.repository.model.Subway;
import com.quarovex.apteka366.repository.model.Suggestion;
import com.quarovex.apteka366.repository.model.Update;

import java.util.Map;

import m.z.a;
import m.z.c;
import m.z.e_2;
import m.z.f_2;
import m.z.i_2;
import m.z.n;
import m.z.o;
import m.z.p;
import m.z.q;
import m.z.s;

import okhttp3.MultipartBody;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Completable;
import rx.Observable;
import rx.Single;

/**
 * Describes the server endpoints the app calls; each method returns a reactive type, so no request
 * is made until the caller subscribes.
 */
public interface ApiService {
    // Версии
    @f_2("groups")
    Single<SingleSublistGroup<Group, GroupParent>> getGroups(@s("min_version") Long min_version, @s("max_version") Long max_version, @s("is_deleted") Boolean is_deleted, @s("direction") String direction, @s("count") int count);

    /**
     * All versioned lists take the same five filters: a version window (min_version to
     * max_version), whether to include deleted rows, a direction string and a page size. Nullable
     * boxed types let a filter be left out, while count is a primitive and is always sent.
     */
    @f_2("substanceforms")
    Single<FlatGroup<Substance>> getSubstanceForms(@s("min_version") Long min_version, @s("max_version") Long max_version, @s("is_deleted") Boolean is_deleted, @s("direction") String direction, @s("count") int count);

    /**
     * Offers come back with their linked items as a single sublist, like groups with their parents
     * and stores with their subways.
     */
    @f_2("offers")
    Single<SingleSublistGroup<Offer, OfferItem>> getOffers(@s("min_version") Long min_version, @s("max_version") Long max_version, @s("is_deleted") Boolean is_deleted, @s("direction") String direction, @s("count") int count);

    @f_2("countries")
    Single<FlatGroup<Country>> getCountries(@s("min_version") Long min_version, @s("max_version") Long max_version, @s("is_deleted") Boolean is_deleted, @s("direction") String direction, @s("count") int count);

    @f_2("subways")
    Single<FlatGroup<Subway>> getSubways(@s("min_version") Long min_version, @s("max_version") Long max_version, @s("is_deleted") Boolean is_deleted, @s("direction") String direction, @s("count") int count);

    /**
     * Stores carry their subway links in the same response, so both tables can be updated from one
     * page.
     */
    @f_2("stores")
    Single<SingleSublistGroup<Store, StoreSubway>> getStores(@s("min_version") Long min_version, @s("max_version") Long max_version, @s("is_deleted") Boolean is_deleted, @s("direction") String direction, @s("count") int count);

    @f_2("stickers")
    Single<FlatGroup<Sticker>> getStickers(@s("min_version") Long min_version, @s("max_version") Long max_version, @s("is_deleted") Boolean is_deleted, @s("direction") String direction, @s("count") int count);

    @f_2("brands")
    Single<FlatGroup<Brand>> getBrands(@s("min_version") Long min_version, @s("max_version") Long max_version, @s("is_deleted") Boolean is_deleted, @s("direction") String direction, @s("count") int count);

    @f_2("actmatters")
    Single<FlatGroup<Actmatter>> getActmatters(@s("min_version") Long min_version, @s("max_version") Long max_version, @s("is_deleted") Boolean is_deleted, @s("direction") String direction, @s("count") int count);

    @f_2("cities")
    Single<FlatGroup<City>> getCities(@s("min_version") Long min_version, @s("max_version") Long max_version, @s("is_deleted") Boolean is_deleted, @s("direction") String direction, @s("count") int count);

    @f_2("socials")
    Single<FlatGroup<Social>> getSocials(@s("min_version") Long min_version, @s("max_version") Long max_version, @s("is_deleted") Boolean is_deleted, @s("direction") String direction, @s("count") int count);

    @f_2("articles")
    Single<FlatGroup<Article>> getArticles(@s("min_version") Long min_version, @s("max_version") Long max_version, @s("is_deleted") Boolean is_deleted, @s("direction") String direction, @s("count") int count);

    /**
     * This path sits under items/ but is still a versioned list with the same five filters.
     */
    @f_2("items/properties")
    Single<FlatGroup<Property>> getProperties(@s("min_version") Long min_version, @s("max_version") Long max_version, @s("is_deleted") Boolean is_deleted, @s("direction") String direction, @s("count") int count);

    @f_2("parameters")
    Single<FlatGroup<Parameter>> getParameters(@s("min_version") Long min_version, @s("max_version") Long max_version, @s("is_deleted") Boolean is_deleted, @s("direction") String direction, @s("count") int count);

    /**
     * Same path as getItemsByOffer and the item lookups further down; only the filter parameter
     * differs, and each response carries barcodes, images, groups, active substances and stickers
     * for the returned items.
     */
    @f_2("items")
    Single<QuintSublistGroup<Item, ItemBarcode, ItemImage, ItemGroup, ItemActmatter, ItemSticker>> getItemsByGroup(@s("group_id") Long group_id, @s("min_version") Long min_version, @s("max_version") Long max_version, @s("is_deleted") Boolean is_deleted, @s("direction") String direction, @s("count") int count);

    /**
     * Filters by offer instead of group and otherwise matches getItemsByGroup.
     */
    @f_2("items")
    Single<QuintSublistGroup<Item, ItemBarcode, ItemImage, ItemGroup, ItemActmatter, ItemSticker>> getItemsByOffer(@s("offer_id") Long offer_id, @s("min_version") Long min_version, @s("max_version") Long max_version, @s("is_deleted") Boolean is_deleted, @s("direction") String direction, @s("count") int count);

    @f_2("orders/statuses")
    Single<FlatGroup<OrderStatus>> getOrderStatuses(@s("min_version") Long min_version, @s("max_version") Long max_version, @s("is_deleted") Boolean is_deleted, @s("direction") String direction, @s("count") int count);

    @f_2("feedback/subjects")
    Single<FlatGroup<FeedbackSubject>> getFeedbackSubjects(@s("min_version") Long min_version, @s("max_version") Long max_version, @s("is_deleted") Boolean is_deleted, @s("direction") String direction, @s("count") int count);

    @f_2("feedback/subjects/situations")
    Single<FlatGroup<FeedbackSituation>> getFeedbackSituations(@s("min_version") Long min_version, @s("max_version") Long max_version, @s("is_deleted") Boolean is_deleted, @s("direction") String direction, @s("count") int count);

    // Клиенты
    @f_2("clients")
    Single<Client> getClient(@i_2("auth_token") String auth_token);

    /**
     * Same path as getClient but with no auth_token header, so the request relies on whatever
     * credentials the caller adds.
     */
    @f_2("clients")
    Single<Client> getCurrentClient();

    /**
     * Login, register and the other auth calls below send their arguments as separate form fields,
     * each passed as its own parameter.
     */
    @e_2
    @o("auth/login")
    Observable<LoginResponse> login(@c("city_id") long city_id, @c("device_token") String device_token, @c("email") String email, @c("password") String password);

    /**
     * The news agreement flag is a primitive, so a value is always sent.
     */
    @e_2
    @o("auth/register")
    Observable<LoginResponse> register(
            @c("city_id") long cityId,
            @c("device_token") String deviceToken,
            @c("email") String email,
            @c("phone") String phone,
            @c("fio") String fio,
            @c("gender") String gender,
            @c("password") String password,
            @c("news_agreement") boolean isNewsAgreement
    );

    /**
     * Sends only the city and device token and expects no response body.
     */
    @e_2
    @o("auth/telemetry")
    Completable sendTelemetry(@c("city_id") long city_id, @c("device_token") String device_token);

    /**
     * Unlike login, this call takes a token instead of an email together with the password.
     */
    @e_2
    @o("auth/password")
    Observable<LoginResponse> loginWithPassword(@c("city_id") long city_id, @c("password") String password, @c("token") String token, @c("device_token") String device_token);

    @e_2
    @o("auth/forgot")
    Observable<Session> requestPasswordReset(@c("city_id") long city_id, @c("email") String email);

    /**
     * The session from requestPasswordReset is passed back here together with the code the user
     * received.
     */
    @e_2
    @o("auth/forgot/confirm")
    Observable<Session> confirmPasswordReset(@c("city_id") long city_id, @c("code") String code, @c("session") String session);

    @e_2
    @o("auth/push_token")
    Completable updatePushToken(@c("push_token") String push_token, @c("device_token") String device_token);

    /**
     * Takes no parameters and sends no body.
     */
    @o("auth/logout")
    Completable logout();

    /**
     * updateClient and createClient share a path; only the auth_token header and the body contents
     * tell them apart.
     */
    @o("clients")
    Single<Client> updateClient(@i_2("auth_token") String auth_token, @a Map<String, Object> body);

    @o("clients")
    Single<Client> createClient(@a Map<String, Object> body);

    // Новые клиенты
    @n("cards/virtual")
    Observable<Client> fetchVirtualCard(@i_2("auth_token") String auth_token, @a Map<String, Object> body);

    @n("cards/real")
    Observable<Client> fetchRealCard(@i_2("auth_token") String auth_token, @a Map<String, Object> body);

    @n("phone/code/send")
    Observable<AuthResponse> sendPhoneCode(@i_2("auth_token") String auth_token, @a Map<String, Object> body);

    /**
     * Returns the updated Client, whereas sendPhoneCode returns an AuthResponse.
     */
    @n("phone/code/check")
    Observable<Client> checkPhoneCode(@i_2("auth_token") String auth_token, @a Map<String, Object> body);

    // Товары
    @f_2("items")
    Single<QuintSublistGroup<Item, ItemBarcode, ItemImage, ItemGroup, ItemActmatter, ItemSticker>> getItemsById(@s("id") JSONObject id);

    @f_2("items")
    Single<QuintSublistGroup<Item, ItemBarcode, ItemImage, ItemGroup, ItemActmatter, ItemSticker>> getItemsByBarcode(@s("barcode") String barcode);

    /**
     * These paths begin with a version segment, unlike the relative paths above. Results are paged
     * by page and count rather than by version.
     */
    @f_2("/v3/items/cities")
    Single<PositionedGroup<ItemCity>> getOfferCities(@s("offer_id") Long offer_id, @s("city_id") long city_id, @s("page") int page, @s("count") int count);

    @f_2("/v3/items/cities")
    Single<PositionedGroup<ItemCity>> getGroupCities(@s("group_id") Long group_id, @s("city_id") long city_id, @s("page") int page, @s("count") int count);

    /**
     * Takes a JSONObject of item ids and has no paging parameters.
     */
    @f_2("/v3/items/cities")
    Single<PositionedGroup<ItemCity>> getItemCities(@s("item_id") JSONObject item_id, @s("city_id") long city_id);

    @f_2("items/related")
    Single<FlatGroup<ItemRelated>> getRelatedItems(@s("item_id") JSONObject item_id, @s("city_id") long city_id);

    /**
     * Forms and analogues take a primitive item id but a nullable city id, so the city filter may
     * be left out.
     */
    @f_2("items/forms")
    Single<Response<ItemForm>> getItemForms(@s("item_id") long item_id, @s("city_id") Long city_id);

    @f_2("items/analogues")
    Single<Response<ItemAnalog>> getItemAnalogues(@s("item_id") long item_id, @s("city_id") Long city_id);

    @f_2("items/favorites")
    Single<FlatGroup<FavoriteItem>> getFavoriteItems(@s("min_version") Long min_version, @s("max_version") Long max_version, @s("is_deleted") Boolean is_deleted, @s("direction") String direction, @s("count") int count);

    /**
     * The favorites lists are fetched with the version filters but updated through a map body on
     * the same path.
     */
    @o("items/favorites")
    Single<FlatGroup<FavoriteItem>> addFavoriteItems(@a Map<String, Object> body);

    @f_2("stores/favorites")
    Single<FlatGroup<FavoriteStore>> getFavoriteStores(@s("min_version") Long min_version, @s("max_version") Long max_version, @s("is_deleted") Boolean is_deleted, @s("direction") String direction, @s("count") int count);

    @o("stores/favorites")
    Single<FlatGroup<FavoriteStore>> addFavoriteStores(@a Map<String, Object> body);

    // Заказы
    @f_2("orders")
    Single<SingleSublistGroup<Order, OrderItem>> getOrders(@s("device_token") String crypted_id, @s("min_version") Long min_version, @s("max_version") Long max_version, @s("is_deleted") Boolean is_deleted, @s("direction") String direction, @s("count") int count);

    @e_2
    @o("orders/cancel")
    Single<Order> cancelOrder(@c("id") long id, @c("device_token") String device_token, @c("cancellation_reason") String cancellation_reason);

    /**
     * The items are passed as a single pre-serialised string.
     */
    @f_2("/v4/orders/check")
    Single<OrderCheck> checkOrder(@s("city_id") long cityId, @s("items") String items);

    @o("/v2/promocode")
    Single<OrderCheckStore> applyPromocode(@a Map<String, Object> body);

    @n("/v2/orders")
    Single<SingleSublistGroup<Order, OrderItem>> createOrder(@a Map<String, Object> body);

    @o("orders/cart/change")
    Observable<OrderCheckStore> changeCart(@a Map<String, Object> body);

    /**
     * Online suggestions look up items by name; searchItems below uses a query and returns grouped
     * results.
     */
    @f_2("items/suggestions/online")
    Single<FlatGroup<Suggestion>> getSuggestions(@s("name") String name, @s("city_id") long city_id);

    @f_2("items/search")
    Single<Response<SearchGroup>> searchItems(@s("query") String query, @s("city_id") long city_id);

    /**
     * Sends the app version so the server can return update information.
     */
    @f_2("check_version")
    Observable<Update> checkVersion(@s("version") String version);

    /**
     * Sends a file part and the remaining fields as a map in one call.
     */
    @m.z.k_2
    @n("feedback")
    Observable<Void> sendFeedback(@p MultipartBody.Part file, @q Map<String, Object> body);

    @n("feedback/search")
    Observable<Void> sendFeedbackSearch(@a Map<String, Object> body);

    @n("notifications/view")
    Completable markNotificationsViewed(@a Map<String, Object> body);

    /**
     * The item ids go as a JSONArray in one form field, next to the device and push tokens.
     */
    @e_2
    @o("cart")
    Completable updateCart(@c("items_ids") JSONArray items_ids, @c("device_token") String device_token, @c("push_token") String push_token);

    /**
     * Takes no parameters; the cart is resolved on the server side.
     */
    @n("onlinecart")
    Single<FlatGroup<CartItem>> getOnlineCart();

    @e_2
    @o("onlinecart/change")
    Single<FlatGroup<CartItem>> updateOnlineCart(@c("items") JSONArray items);

    /**
     * The item ids are sent as a JSONArray and no response body is expected.
     */
    @e_2
    @o("onlinecart/remove")
    Observable<Void> removeOnlineCartItems(@c("item_ids") JSONArray items);
}
