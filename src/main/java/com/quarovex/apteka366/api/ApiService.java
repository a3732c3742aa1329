/*
 * Declares the HTTP endpoints the app calls, as a Retrofit interface from which Retrofit builds
 * the requests. Each method annotation gives the verb and path, and each parameter annotation says
 * where a value goes: the query string, a form field, a header, a multipart part or the request
 * body. Reference data such as groups, stores, brands and items is fetched through one shared
 * paging shape of minimum and maximum version, deletion flag, direction and count, and comes back
 * wrapped in one of the group response types. Account, card, item, order, cart and feedback calls
 * follow, and every one returns an RxJava 1 Single, Observable or Completable, whose request runs
 * when the stream is subscribed.
 */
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

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.PUT;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;

import okhttp3.MultipartBody;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Completable;
import rx.Observable;
import rx.Single;

/**
 * Relative paths resolve against the base URL the Retrofit instance was built with. Paths with a
 * leading slash, such as the v2, v3 and v4 ones, replace that base's path and keep only its scheme
 * and host.
 */
public interface ApiService {
    // Версии
    @GET("groups")
    Single<SingleSublistGroup<Group, GroupParent>> getGroups(@Query("min_version") Long min_version, @Query("max_version") Long max_version, @Query("is_deleted") Boolean is_deleted, @Query("direction") String direction, @Query("count") int count);

    /**
     * In every versioned fetch, a null Long or Boolean argument makes Retrofit leave that query
     * parameter out. Count is a primitive int, so it is always sent. FlatGroup takes one model
     * type, unlike the sublist groups, which pair a main type with related row types.
     */
    @GET("substanceforms")
    Single<FlatGroup<Substance>> getSubstanceForms(@Query("min_version") Long min_version, @Query("max_version") Long max_version, @Query("is_deleted") Boolean is_deleted, @Query("direction") String direction, @Query("count") int count);

    /**
     * Offers come back paired with their OfferItem rows in one SingleSublistGroup, the same shape
     * groups use with GroupParent.
     */
    @GET("offers")
    Single<SingleSublistGroup<Offer, OfferItem>> getOffers(@Query("min_version") Long min_version, @Query("max_version") Long max_version, @Query("is_deleted") Boolean is_deleted, @Query("direction") String direction, @Query("count") int count);

    @GET("countries")
    Single<FlatGroup<Country>> getCountries(@Query("min_version") Long min_version, @Query("max_version") Long max_version, @Query("is_deleted") Boolean is_deleted, @Query("direction") String direction, @Query("count") int count);

    @GET("subways")
    Single<FlatGroup<Subway>> getSubways(@Query("min_version") Long min_version, @Query("max_version") Long max_version, @Query("is_deleted") Boolean is_deleted, @Query("direction") String direction, @Query("count") int count);

    /**
     * Stores are paired with StoreSubway rows, linking each store to entries of the subways list
     * fetched above.
     */
    @GET("stores")
    Single<SingleSublistGroup<Store, StoreSubway>> getStores(@Query("min_version") Long min_version, @Query("max_version") Long max_version, @Query("is_deleted") Boolean is_deleted, @Query("direction") String direction, @Query("count") int count);

    @GET("stickers")
    Single<FlatGroup<Sticker>> getStickers(@Query("min_version") Long min_version, @Query("max_version") Long max_version, @Query("is_deleted") Boolean is_deleted, @Query("direction") String direction, @Query("count") int count);

    @GET("brands")
    Single<FlatGroup<Brand>> getBrands(@Query("min_version") Long min_version, @Query("max_version") Long max_version, @Query("is_deleted") Boolean is_deleted, @Query("direction") String direction, @Query("count") int count);

    @GET("actmatters")
    Single<FlatGroup<Actmatter>> getActmatters(@Query("min_version") Long min_version, @Query("max_version") Long max_version, @Query("is_deleted") Boolean is_deleted, @Query("direction") String direction, @Query("count") int count);

    @GET("cities")
    Single<FlatGroup<City>> getCities(@Query("min_version") Long min_version, @Query("max_version") Long max_version, @Query("is_deleted") Boolean is_deleted, @Query("direction") String direction, @Query("count") int count);

    @GET("socials")
    Single<FlatGroup<Social>> getSocials(@Query("min_version") Long min_version, @Query("max_version") Long max_version, @Query("is_deleted") Boolean is_deleted, @Query("direction") String direction, @Query("count") int count);

    @GET("articles")
    Single<FlatGroup<Article>> getArticles(@Query("min_version") Long min_version, @Query("max_version") Long max_version, @Query("is_deleted") Boolean is_deleted, @Query("direction") String direction, @Query("count") int count);

    /**
     * Nested under the items path but paged the same way as the other reference lists.
     */
    @GET("items/properties")
    Single<FlatGroup<Property>> getProperties(@Query("min_version") Long min_version, @Query("max_version") Long max_version, @Query("is_deleted") Boolean is_deleted, @Query("direction") String direction, @Query("count") int count);

    @GET("parameters")
    Single<FlatGroup<Parameter>> getParameters(@Query("min_version") Long min_version, @Query("max_version") Long max_version, @Query("is_deleted") Boolean is_deleted, @Query("direction") String direction, @Query("count") int count);

    /**
     * Both item fetches hit the same items path and differ only in the filter query name. The
     * QuintSublistGroup pairs Item with five related row types: barcodes, images, groups,
     * ItemActmatter and stickers.
     */
    @GET("items")
    Single<QuintSublistGroup<Item, ItemBarcode, ItemImage, ItemGroup, ItemActmatter, ItemSticker>> getItemsByGroup(@Query("group_id") Long group_id, @Query("min_version") Long min_version, @Query("max_version") Long max_version, @Query("is_deleted") Boolean is_deleted, @Query("direction") String direction, @Query("count") int count);

    /**
     * Passing a null offer_id drops the filter from the query, leaving only the version paging
     * parameters.
     */
    @GET("items")
    Single<QuintSublistGroup<Item, ItemBarcode, ItemImage, ItemGroup, ItemActmatter, ItemSticker>> getItemsByOffer(@Query("offer_id") Long offer_id, @Query("min_version") Long min_version, @Query("max_version") Long max_version, @Query("is_deleted") Boolean is_deleted, @Query("direction") String direction, @Query("count") int count);

    /**
     * Order statuses use the same versioned paging as the catalogue lists.
     */
    @GET("orders/statuses")
    Single<FlatGroup<OrderStatus>> getOrderStatuses(@Query("min_version") Long min_version, @Query("max_version") Long max_version, @Query("is_deleted") Boolean is_deleted, @Query("direction") String direction, @Query("count") int count);

    @GET("feedback/subjects")
    Single<FlatGroup<FeedbackSubject>> getFeedbackSubjects(@Query("min_version") Long min_version, @Query("max_version") Long max_version, @Query("is_deleted") Boolean is_deleted, @Query("direction") String direction, @Query("count") int count);

    /**
     * Situations sit one path level below feedback subjects and are fetched as their own flat
     * list.
     */
    @GET("feedback/subjects/situations")
    Single<FlatGroup<FeedbackSituation>> getFeedbackSituations(@Query("min_version") Long min_version, @Query("max_version") Long max_version, @Query("is_deleted") Boolean is_deleted, @Query("direction") String direction, @Query("count") int count);

    // Клиенты
    @GET("clients")
    Single<Client> getClient(@Header("auth_token") String auth_token);

    /**
     * Same endpoint as getClient but with no auth_token header parameter of its own.
     */
    @GET("clients")
    Single<Client> getCurrentClient();

    /**
     * Form-encoded, so each field goes into the POST body. Retrofit skips a field whose String
     * value is null, while city_id is a primitive and is always sent.
     */
    @FormUrlEncoded
    @POST("auth/login")
    Observable<LoginResponse> login(@Field("city_id") long city_id, @Field("device_token") String device_token, @Field("email") String email, @Field("password") String password);

    /**
     * The boolean news agreement is sent as the text true or false.
     */
    @FormUrlEncoded
    @POST("auth/register")
    Observable<LoginResponse> register(
            @Field("city_id") long cityId,
            @Field("device_token") String deviceToken,
            @Field("email") String email,
            @Field("phone") String phone,
            @Field("fio") String fio,
            @Field("gender") String gender,
            @Field("password") String password,
            @Field("news_agreement") boolean isNewsAgreement
    );

    /**
     * Only success or failure comes back, because a Completable carries no response body.
     */
    @FormUrlEncoded
    @POST("auth/telemetry")
    Completable clearCity(@Field("city_id") long city_id, @Field("device_token") String device_token);

    /**
     * Unlike login, this takes a token field instead of an email.
     */
    @FormUrlEncoded
    @POST("auth/password")
    Observable<LoginResponse> loginWithPassword(@Field("city_id") long city_id, @Field("password") String password, @Field("token") String token, @Field("device_token") String device_token);

    /**
     * Returns a Session, the same type confirmPasswordReset returns after the code is checked.
     */
    @FormUrlEncoded
    @POST("auth/forgot")
    Observable<Session> requestPasswordReset(@Field("city_id") long city_id, @Field("email") String email);

    @FormUrlEncoded
    @POST("auth/forgot/confirm")
    Observable<Session> confirmPasswordReset(@Field("city_id") long city_id, @Field("code") String code, @Field("session") String session);

    /**
     * Sends the push token together with the device token in one form body.
     */
    @FormUrlEncoded
    @POST("auth/push_token")
    Completable updatePushToken(@Field("push_token") String push_token, @Field("device_token") String device_token);

    /**
     * Has no parameters, so Retrofit sends the POST with an empty body.
     */
    @POST("auth/logout")
    Completable logout();

    /**
     * Same clients path as createClient, plus the auth_token header. The map is serialized by
     * whichever converter the Retrofit instance uses.
     */
    @POST("clients")
    Single<Client> updateClient(@Header("auth_token") String auth_token, @Body Map<String, Object> body);

    @POST("clients")
    Single<Client> createClient(@Body Map<String, Object> body);

    // Новые клиенты
    @PUT("cards/virtual")
    Observable<Client> fetchVirtualCard(@Header("auth_token") String auth_token, @Body Map<String, Object> body);

    /**
     * Like the virtual card call, this PUTs a map body with the auth_token header and returns the
     * updated Client.
     */
    @PUT("cards/real")
    Observable<Client> fetchRealCard(@Header("auth_token") String auth_token, @Body Map<String, Object> body);

    /**
     * Sending the code returns an AuthResponse, while checking it, below, returns a Client.
     */
    @PUT("phone/code/send")
    Observable<AuthResponse> sendPhoneCode(@Header("auth_token") String auth_token, @Body Map<String, Object> body);

    @PUT("phone/code/check")
    Observable<Client> checkPhoneCode(@Header("auth_token") String auth_token, @Body Map<String, Object> body);

    // Товары
    @GET("items")
    Single<QuintSublistGroup<Item, ItemBarcode, ItemImage, ItemGroup, ItemActmatter, ItemSticker>> getItemsById(@Query("id") JSONObject id);

    /**
     * getItemsById above passes its JSONObject through toString, so the id query value is that
     * object's JSON text. This call sends a plain barcode string on the same items path.
     */
    @GET("items")
    Single<QuintSublistGroup<Item, ItemBarcode, ItemImage, ItemGroup, ItemActmatter, ItemSticker>> getItemsByBarcode(@Query("barcode") String barcode);

    /**
     * Paged by page number and count instead of by version range, and rooted at the host because
     * of the leading slash.
     */
    @GET("/v3/items/cities")
    Single<PositionedGroup<ItemCity>> getOfferCities(@Query("offer_id") Long offer_id, @Query("city_id") long city_id, @Query("page") int page, @Query("count") int count);

    /**
     * Same endpoint as getOfferCities, filtered by group instead of offer.
     */
    @GET("/v3/items/cities")
    Single<PositionedGroup<ItemCity>> getGroupCities(@Query("group_id") Long group_id, @Query("city_id") long city_id, @Query("page") int page, @Query("count") int count);

    /**
     * Sends no page or count, and item_id goes out as the JSONObject's JSON text.
     */
    @GET("/v3/items/cities")
    Single<PositionedGroup<ItemCity>> getItemCities(@Query("item_id") JSONObject item_id, @Query("city_id") long city_id);

    /**
     * Related items are looked up with the same JSON text item_id and a city.
     */
    @GET("items/related")
    Single<FlatGroup<ItemRelated>> getRelatedItems(@Query("item_id") JSONObject item_id, @Query("city_id") long city_id);

    /**
     * item_id is a primitive and always sent, while a null city_id is left out of the query.
     */
    @GET("items/forms")
    Single<Response<ItemForm>> getItemForms(@Query("item_id") long item_id, @Query("city_id") Long city_id);

    @GET("items/analogues")
    Single<Response<ItemAnalog>> getItemAnalogues(@Query("item_id") long item_id, @Query("city_id") Long city_id);

    /**
     * Favorite items are read with the versioned paging and written through the POST below on the
     * same path.
     */
    @GET("items/favorites")
    Single<FlatGroup<FavoriteItem>> getFavoriteItems(@Query("min_version") Long min_version, @Query("max_version") Long max_version, @Query("is_deleted") Boolean is_deleted, @Query("direction") String direction, @Query("count") int count);

    /**
     * The POST returns the same FlatGroup shape as the GET, so callers get the favorites back from
     * the write.
     */
    @POST("items/favorites")
    Single<FlatGroup<FavoriteItem>> addFavoriteItems(@Body Map<String, Object> body);

    @GET("stores/favorites")
    Single<FlatGroup<FavoriteStore>> getFavoriteStores(@Query("min_version") Long min_version, @Query("max_version") Long max_version, @Query("is_deleted") Boolean is_deleted, @Query("direction") String direction, @Query("count") int count);

    /**
     * Mirrors addFavoriteItems for stores.
     */
    @POST("stores/favorites")
    Single<FlatGroup<FavoriteStore>> addFavoriteStores(@Body Map<String, Object> body);

    // Заказы
    @GET("orders")
    Single<SingleSublistGroup<Order, OrderItem>> getOrders(@Query("device_token") String crypted_id, @Query("min_version") Long min_version, @Query("max_version") Long max_version, @Query("is_deleted") Boolean is_deleted, @Query("direction") String direction, @Query("count") int count);

    /**
     * getOrders above sends its crypted_id argument under the device_token query name. Cancelling
     * posts the order id, device token and reason as form fields and returns the single updated
     * Order.
     */
    @FormUrlEncoded
    @POST("orders/cancel")
    Single<Order> cancelOrder(@Field("id") long id, @Field("device_token") String device_token, @Field("cancellation_reason") String cancellation_reason);

    /**
     * The cart contents go in one items query string, and the path is rooted at the host.
     */
    @GET("/v4/orders/check")
    Single<OrderCheck> checkOrder(@Query("city_id") long cityId, @Query("items") String items);

    /**
     * Returns an OrderCheckStore, the same type changeCart yields.
     */
    @POST("/v2/promocode")
    Single<OrderCheckStore> applyPromocode(@Body Map<String, Object> body);

    /**
     * Creating an order returns the same SingleSublistGroup of Order and OrderItem that getOrders
     * pages through.
     */
    @PUT("/v2/orders")
    Single<SingleSublistGroup<Order, OrderItem>> createOrder(@Body Map<String, Object> body);

    /**
     * Returns an Observable rather than a Single, though both carry a single OrderCheckStore.
     */
    @POST("orders/cart/change")
    Observable<OrderCheckStore> changeCart(@Body Map<String, Object> body);

    /**
     * Suggestions take a partial name and a city, which is always sent because city_id is a
     * primitive.
     */
    @GET("items/suggestions/online")
    Single<FlatGroup<Suggestion>> getSuggestions(@Query("name") String name, @Query("city_id") long city_id);

    /**
     * Search results arrive in a Response of SearchGroup rather than a FlatGroup.
     */
    @GET("items/search")
    Single<Response<SearchGroup>> searchItems(@Query("query") String query, @Query("city_id") long city_id);

    /**
     * The app version string is sent as a query parameter, and an Update comes back.
     */
    @GET("check_version")
    Observable<Update> checkVersion(@Query("version") String version);

    /**
     * Multipart: the file is one part, and each entry of the map becomes a separate part named by
     * its key.
     */
    @retrofit2.http.Multipart
    @PUT("feedback")
    Observable<Void> sendFeedback(@Part MultipartBody.Part file, @PartMap Map<String, Object> body);

    /**
     * Response bodies of the feedback calls are discarded as Void.
     */
    @PUT("feedback/search")
    Observable<Void> sendFeedbackSearch(@Body Map<String, Object> body);

    /**
     * Only completion or error is reported.
     */
    @PUT("notifications/view")
    Completable markNotificationsViewed(@Body Map<String, Object> body);

    /**
     * The JSONArray of item ids is sent as its JSON text inside one form field.
     */
    @FormUrlEncoded
    @POST("cart")
    Completable updateCart(@Field("items_ids") JSONArray items_ids, @Field("device_token") String device_token, @Field("push_token") String push_token);

    /**
     * Takes no parameters, so the PUT goes out with an empty body and returns the server's cart.
     */
    @PUT("onlinecart")
    Single<FlatGroup<CartItem>> getOnlineCart();

    /**
     * The item list is sent as one form field holding the array's JSON text, and the changed cart
     * comes back.
     */
    @FormUrlEncoded
    @POST("onlinecart/change")
    Single<FlatGroup<CartItem>> updateOnlineCart(@Field("items") JSONArray items);

    /**
     * The Java parameter is named items, but the form field sent is item_ids.
     */
    @FormUrlEncoded
    @POST("onlinecart/remove")
    Observable<Void> removeOnlineCartItems(@Field("item_ids") JSONArray items);
}
