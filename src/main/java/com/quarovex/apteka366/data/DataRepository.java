/*
 * Serves the app's catalogue, cart, favourites, orders and account data by pairing a local
 * database (LocalRepository) with a remote API (ApiClient), and returns results as RxJava 1
 * streams. Most list getters merge a local observer, which supplies the values, with one or more
 * background loads that emit nothing but write fetched rows into the local store. Table loads go
 * through queryCached and fetchPaged, which page the server by version gaps, record per-table
 * request states, and share one running load per table name through observableCache. Many remote
 * calls first take the current city's id from the local store. Shared state is the singleton
 * instance, the per-table observable cache and the last online search result held in searchGroups.
 */
package com.quarovex.apteka366.data;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.google.firebase.iid.FirebaseInstanceId;
import com.quarovex.apteka366.analytics.AnalyticsEvents;
import com.quarovex.apteka366.data.Query.QueryBuilder;
import com.quarovex.apteka366.cache.LocalRepository;
import com.quarovex.apteka366.db.query.FilterSelection;
import com.quarovex.apteka366.db.query.Gap;
import com.quarovex.apteka366.db.query.RequestState;
import com.quarovex.apteka366.api.ApiClient;
import com.quarovex.apteka366.api.response.FlatGroup;
import com.quarovex.apteka366.api.response.ItemGroup2;
import com.quarovex.apteka366.api.response.SingleSublistGroup;
import com.quarovex.apteka366.api.response.Versioned;
import com.quarovex.apteka366.config.ApiService;
import com.quarovex.apteka366.rx.PagedObservables;
import com.quarovex.apteka366.rx.RetryWithDelay;
import com.quarovex.apteka366.repository.model.Article;
import com.quarovex.apteka366.repository.model.AuthResponse;
import com.quarovex.apteka366.repository.model.CartItem;
import com.quarovex.apteka366.repository.model.City;
import com.quarovex.apteka366.repository.model.Client;
import com.quarovex.apteka366.repository.model.FavoriteItem;
import com.quarovex.apteka366.repository.model.FavoriteStore;
import com.quarovex.apteka366.repository.model.FeedbackSituation;
import com.quarovex.apteka366.repository.model.FeedbackSubject;
import com.quarovex.apteka366.repository.model.Group;
import com.quarovex.apteka366.repository.model.Item;
import com.quarovex.apteka366.repository.model.ItemActmatter;
import com.quarovex.apteka366.repository.model.ItemAnalog;
import com.quarovex.apteka366.repository.model.ItemForm;
import com.quarovex.apteka366.repository.model.ItemImage;
import com.quarovex.apteka366.repository.model.ItemRelated;
import com.quarovex.apteka366.repository.model.LoginResponse;
import com.quarovex.apteka366.repository.model.Offer;
import com.quarovex.apteka366.repository.model.Order;
import com.quarovex.apteka366.repository.model.OrderCheck;
import com.quarovex.apteka366.repository.model.OrderCheckItem;
import com.quarovex.apteka366.repository.model.OrderCheckStore;
import com.quarovex.apteka366.repository.model.OrderItem;
import com.quarovex.apteka366.repository.model.OrderCheckRequestItem;
import com.quarovex.apteka366.repository.model.Parameter;
import com.quarovex.apteka366.repository.model.SearchGroup;
import com.quarovex.apteka366.repository.model.Session;
import com.quarovex.apteka366.repository.model.Store;
import com.quarovex.apteka366.repository.model.Suggestion;
import com.quarovex.apteka366.repository.model.Update;
import com.quarovex.apteka366.speller.SpellerComponent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Completable;
import rx.Observable;
import rx.Single;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class DataRepository {
    /**
     * Set by the first getInstance call and kept for the life of the process.
     */
    private static DataRepository instance = null;

    private LocalRepository localData;
    private ApiClient remoteApi;
    private AppPrefs prefs;
    private ConnectivityManager connectivity;
    private ApiService settings;
    /**
     * Shared table loads keyed only by table name, so the first unlimited query built for a table
     * is reused by every later caller, whatever columns or grouping that later caller asked for.
     */
    private Map<String, Observable> observableCache;
    /**
     * Result of the most recent searchGroups call; each call overwrites it, and that call's map
     * step reads it back.
     */
    private List<SearchGroup> searchGroups;

    private DataRepository(LocalRepository localData, ApiClient remoteApi, ApiService settings, AppPrefs prefs,
                           SpellerComponent speller, ConnectivityManager connectivity) {
        this.localData = localData;
        this.remoteApi = remoteApi;
        this.settings = settings;
        this.prefs = prefs;
        this.connectivity = connectivity;
        this.observableCache = new HashMap<>();
    }

    /**
     * The arguments of the first call build the instance; on every later call they are ignored and
     * the existing instance is returned.
     */
    public static DataRepository getInstance(LocalRepository localData, ApiClient remoteApi, ApiService settings,
                                             AppPrefs prefs, SpellerComponent speller, ConnectivityManager connectivity) {
        if (instance == null) {
            instance = new DataRepository(localData, remoteApi, settings, prefs, speller, connectivity);
        }
        return instance;
    }

    /**
     * Merges the local articles observer, which supplies the lists, with the shared articles load,
     * which emits nothing and only writes rows.
     */
    public Observable<List<Article>> getArticles() {
        QueryBuilder qb = new QueryBuilder();
        qb.table("articles");
        qb.where("real_id");
        Observable<List<Article>> fetchData = queryCached(qb.build());
        return Observable.merge(localData.observeArticles(), fetchData);
    }

    /**
     * One suggestion request for the given city; its group is unwrapped so the stream emits the
     * bare list once.
     */
    public Observable<List<Suggestion>> searchSuggestions(String query, long cityId) {
        return remoteApi.getSuggestions(query, cityId).flatMapObservable(suggestionGroup -> {
            return Observable.just(suggestionGroup.getItems());
        });
    }

    /**
     * combineLatest emits nothing until both the search results and the city stock state have each
     * produced a value, then re-pairs on every later change of either.
     */
    public Observable<Pair<List<Item>, RequestState>> searchItemsWithState(String q) {
        return Observable.combineLatest(searchItems(q), getCityItemsState(), Pair::new);
    }

    /**
     * Returns the running or cached load for the query's table, creating one only when the cache
     * holds nothing under that table name.
     */
    private <T extends Versioned> Observable<List<T>> queryCached(Query query) {
        Observable<List<T>> observable = observableCache.get(query.getTableName());
        if (observable == null) {
            // The paginator is built from the query's table, limit and order, so these three
            // fields decide which server pages are read.
            observable = fetchPaged(query, remoteApi.getPaginator(query.getTableName(), query.getLimit(), query.getOrderBy()));

            // Only queries without a limit are cached and shared
            if (query.getLimit() == null) {
                observableCache.put(query.getTableName(), observable);
            }
        }
        return observable;
    }

    /**
     * Loads a table page by page and writes every page locally. The returned stream emits no
     * values, because ignoreElements drops them, and errors are turned into plain completion.
     * share lets subscribers that arrive while a load runs join it instead of starting another.
     */
    private <T extends Versioned> Observable<List<T>> fetchPaged(Query query, PagedObservables.CursorPageLoader<T> loader) {
        final String tableName = query.getTableName();
        final String alias = query.getAlias();

        // The first gap is built from the highest version already stored for the table, and the
        // gaps stored by earlier loads follow it.
        return localData.getMaxVersion(tableName, alias).toObservable().map(max -> {
            return Gap.create(tableName, max);
        }).concatWith(localData.getGaps(tableName).toObservable().flatMapIterable(list -> list)).concatMap(gap -> {
            // Each gap is read as cursor pages between its min and max version. Empty pages are
            // dropped. Each gap retries on its own with a delay, and an error that outlasts the
            // retries is recorded under the table name.
            return PagedObservables.cursorPages(loader, gap.getMinVersion(), gap.getMaxVersion(), gap.isExcludeDeleted())
                    .filter(response -> !response.isEmpty())
                    .doOnNext(response -> {
                        // The page is saved before the gap's bound is moved to the page's last
                        // version and the gap is stored again. The stored gap then shows how far
                        // this gap got if loading stops before it completes.
                        localData.saveEntities(query, response);
                        gap.setMaxVersion(response.getLastVersion());
                        localData.saveGap(gap);
                    })
                    .doOnCompleted(() -> {
                        // A gap is removed only once all of its pages have been read.
                        localData.deleteGap(gap);
                    })
                    .retryWhen(new RetryWithDelay())
                    .doOnError(error -> localData.saveRequestError(tableName, error));

        }).onBackpressureBuffer().doOnSubscribe(() -> {
            // Marks the table as requested when the first subscriber arrives.
            localData.saveRequestState(tableName);
        }).doOnCompleted(() -> {
            // Placed before onErrorResumeNext, so a load that ends in an error is never marked
            // loaded; only its error state, written per gap, remains.
            localData.markRequestLoaded(tableName);
        }).onErrorResumeNext(Observable.empty()).ignoreElements().map(ItemGroup2::getItems).share();
    }

    /**
     * All city stock loads write under this same name, whether they were started for a group or
     * for an offer. The state therefore reflects whichever load wrote last.
     */
    private Observable<RequestState> getCityItemsState() {
        return localData.observeRequestStates("items_in_cities");
    }

    /**
     * Fetches item bundles for the ids and saves them. The ids taken forward are those of the
     * items the server actually returned, which may be fewer than requested. Their city data is
     * then fetched and saved together with the stored items. overwriteCartQuantity is handed to
     * the local save unchanged.
     */
    private Observable<List<Item>> loadItems(List<Long> itemIds, boolean overwriteCartQuantity) {
        return remoteApi.getItemBundles(itemIds).doOnSuccess(localData::saveItems).map(
                new Func1<ItemGroup2<Item>, List<Long>>() {
                    @Override
                    public List<Long> call(ItemGroup2<Item> bundle) {
                        List<Long> realIds = new ArrayList<>();
                        for (Item item : bundle.getItems()) {
                            realIds.add(item.getId());
                        }
                        return realIds;
                    }
                }
        ).flatMapObservable(new Func1<List<Long>, Observable<List<Item>>>() {
            @Override
            public Observable<List<Item>> call(List<Long> realIds) {
                // When the server returned no items, an empty list is emitted at once and no city
                // request is made.
                if (realIds.size() > 0) {
                    // first() takes only the current city, so a later city change does not repeat
                    // this request.
                    return localData.observeCurrentCity().first()
                            .flatMapSingle(city -> remoteApi.getItemCitiesByIds(realIds, city.getId()))
                            .flatMap(response -> localData.saveItemsInCitiesAndFetch(realIds, response.getItems(), overwriteCartQuantity));
                } else {
                    List<Item> items = new ArrayList<>();
                    return Observable.just(items);
                }
            }
        });
    }

    /**
     * Builds the item list for one group. Sources are the sorted local observer, an uncached items
     * load restricted to the group, a paged load of city stock for the group, and the shared loads
     * of groups and filter tables.
     */
    private Observable<List<Item>> loadItemsForGroup(long groupId, FilterSelection filters, String stickerId, String priceDirection) {
        List<Observable> observables = new ArrayList<>();
        // Subscribed at call time on the caller's thread, before the returned stream is subscribed
        // at all.
        localData.invalidateGroupItems(groupId).subscribe();
        observables.add(localData.observeItemsSorted(groupId, filters, stickerId, priceDirection));
        final String tableName = "items";
        QueryBuilder qb = new QueryBuilder();
        qb.table(tableName);
        qb.where("real_id");
        qb.columns("item_barcode", "item_image", "item_group", "item_actmatter", "item_sticker");
        qb.groupBy("item_id", "item_id", "item_id", "item_id", "item_id");
        // The join restricts the items load to rows linked to this group through item_group. The
        // group id is concatenated into the SQL text as a number.
        qb.alias("JOIN (" +
                "SELECT item_group.item_id, item_group.group_id, " +
                "MIN(items.version) FROM items " +
                "JOIN item_group ON item_group.item_id = items.real_id " +
                "WHERE item_group.group_id = " + groupId +
                ") AS groups ON groups.item_id = items.real_id");
        // Setting a limit keeps this query out of observableCache, so each call loads the group
        // afresh.
        qb.limit(groupId);
        qb.orderBy("group");
        observables.add(queryCached(qb.build()));
        // Pages through the group's stock for the current city. The request state is set on
        // subscribe, the error is recorded, and loaded is marked on completion, all under the
        // shared city stock name.
        observables.add(localData.observeCurrentCity().first().flatMap(city -> {
            return PagedObservables.indexedPages((offset, limit) -> remoteApi.getItemCities(groupId, city.getId(), offset, limit))
                    .doOnSubscribe(() -> {
                        localData.saveRequestState("items_in_cities");
                    })
                    .doOnError(error -> {
                        localData.saveRequestError("items_in_cities", error);
                    }).doOnCompleted(() -> {
                        localData.markRequestLoaded("items_in_cities");
                    });
        }).retryWhen(new RetryWithDelay()).doOnNext(page -> {
            // Each page is written locally as it arrives; retries resubscribe from the city
            // lookup, which sets the request state again.
            localData.upsertItemCities(page.getItems());
        }).onErrorResumeNext(Observable.empty()).ignoreElements().cast(null));
        // Loads the tables the group screen filters by; they are shared through queryCached with
        // any other caller.
        observables.add(getGroupsList().cast(null));
        observables.add(getBrands().cast(null));
        observables.add(getActmatters().cast(null));
        observables.add(getStickers().cast(null));
        observables.add(getCountries().cast(null));
        observables.add(getSubstances().cast(null));
        // merge subscribes to at most four of these sources at a time, in list order. A source
        // further down the list starts only when one of the running ones completes.
        return Observable.merge((List) observables, 4);
    }

    /**
     * Pairs the given stream with the shared unlimited items load, so whichever caller first loads
     * items under the items table name sets the query every later caller shares.
     */
    private <T> Observable<T> mergeWithCache(Observable<T> appCallback) {
        List<Observable> observables = new ArrayList<>();
        observables.add(appCallback);
        final String tableName = "items";
        QueryBuilder qb = new QueryBuilder();
        qb.table(tableName);
        qb.where("real_id");
        qb.columns("item_barcode", "item_image", "item_group", "item_actmatter", "item_sticker");
        qb.groupBy("item_id", "item_id", "item_id", "item_id", "item_id");
        observables.add(queryCached(qb.build()).cast(null));
        return Observable.merge((List) observables, 4);
    }

    /**
     * Pushes one cart change to the server when an account is signed in, and does nothing without
     * one. Any failure is swallowed, so the cart update that calls this never fails because of it.
     */
    private Completable syncCart(long itemId, int quantity) {
        return Completable.fromObservable(isSessionActive().flatMapCompletable(active -> {
            if (active) {
                Observable<?> obs = null;
                // A quantity of zero removes the item on the server through addItemsToCart. Any
                // other quantity re-sends the whole local cart.
                if (quantity == 0)
                    obs = addItemsToCart(Collections.singletonList(itemId));
                else
                    obs = localData.observeCartItems().first().flatMap(items -> {
                        // The server cart is rebuilt from the local cart as it is at this moment,
                        // taken once. Gift items are left out, and each id is narrowed to an int
                        // for CartItem.
                        List<CartItem> newCartItems = new ArrayList<>();
                        for (Item item : items)
                            if (!item.isGift()) {
                                newCartItems.add(new CartItem(
                                        (int) item.getId(),
                                        item.getQuantityInCart()
                                ));

                            }
                        return saveCart(newCartItems);
                    });
                return Completable.fromObservable(obs).onErrorComplete();
            } else {
                return Completable.complete();
            }
        })).onErrorComplete();
    }

    private Observable<List<CartItem>> saveCart(List<CartItem> items) {
        return remoteApi.syncCart(items);
    }

    /**
     * Pairs the parameter list with the params request state. observeParams filters this pairing
     * down to settled states.
     */
    private Observable<Pair<List<Parameter>, RequestState>> getParamsState() {
        return Observable.combineLatest(getParams(), localData.observeRequestStates("params"), (params, requestState) -> {
            return new Pair<>(params, requestState);
        });
    }

    public Observable<List<Item>> getStickers() {
        return queryCached(Query.forTable("stickers")).cast(null);
    }

    /**
     * flatMap keeps every inner items observer, so each new id list for the offer adds another
     * subscription alongside the earlier ones.
     */
    public Observable<List<Item>> getStore(long offerId) {
        return localData.observeOfferItemIds(offerId).flatMap(itemIds -> {
            return localData.observeItemsByIds(itemIds);
        });
    }

    /**
     * Clears the stored cart id at call time, even if the returned Completable is never
     * subscribed. With an account, the non-gift items are first taken off the server cart. In both
     * cases the local cart is then cleared and the push token is re-registered with force.
     */
    public Completable clearCart() {
        prefs.clearCartId();
        return isSessionActive().flatMapCompletable(active -> {
            if (active) {
                // Only the cart as it stands at subscription is sent; gift items are skipped.
                return getCartItems().first().flatMap(currentCartItems -> {
                    List<Long> itemIds = new ArrayList<>();
                    for (Item item : currentCartItems)
                        if (!item.isGift())
                            itemIds.add(item.getId());
                    return addItemsToCart(itemIds);
                })
                        .flatMapCompletable(done -> localData.clearCartAsync().andThen(registerPushToken(true)))
                        .toCompletable();
            } else {
                return localData.clearCartAsync().andThen(registerPushToken(true));
            }

        }).toCompletable();
    }

    /**
     * Merges the store's local observer with the shared stores and subways loads. Neither load is
     * limited to this store.
     */
    public Observable<Store> getStoreDetails(long storeId) {
        QueryBuilder qb = new QueryBuilder();
        qb.table("stores");
        qb.where("real_id");
        qb.columns("store_subway");
        qb.groupBy("store_id");
        Observable<Store> fetchData = queryCached(qb.build()).cast(null);
        return Observable.merge(
                localData.observeStore(storeId),
                fetchData,
                queryCached(Query.forTable("subways")).cast(null)
        );
    }

    /**
     * Follows the city stream without first(), so each city value it emits sends the check again
     * for that city.
     */
    public Observable<OrderCheckStore> updateOrderCheck(OrderCheckStore store, int pvz, List<OrderCheckItem> docs) {
        return localData.observeCurrentCity().flatMap(city -> {
            return remoteApi.checkStoreOrder(store, pvz, city, docs);
        });
    }

    public Observable<Offer> getOffer(long offerId) {
        QueryBuilder qb = new QueryBuilder();
        qb.table("offers");
        qb.where("real_id");
        qb.columns("offer_items", "offers_cities");
        qb.groupBy("offer_id", "offer_id");
        Observable<Offer> fetchData = queryCached(qb.build()).cast(null);
        return Observable.merge(localData.observeOffer(offerId), fetchData);
    }

    /**
     * Clears server data for each non-null city the stream emits; errors are dropped so the
     * Completable completes instead.
     */
    public Completable loadCityData() {
        return localData.observeCurrentCity().filter(city -> city != null).flatMapCompletable(city -> {
            return remoteApi.clearCity(city.getId());
        }).toCompletable().onErrorComplete();
    }

    /**
     * first() sends the code request once, for the city current at subscription.
     */
    public Observable<AuthResponse> authenticate(String number, boolean force, String uid) {
        return localData.observeCurrentCity().first().flatMap(city -> {
            return remoteApi.requestCode(city.getId(), number, force, uid);
        });
    }

    public Observable<Client> confirmPhone(String phone, String code, String token) {
        return localData.observeCurrentCity().first().flatMap(city -> {
            return remoteApi.confirmPhone(city.getId(), phone, code, token);
        });
    }

    public Observable<List<Item>> getCountries() {
        return queryCached(Query.forTable("countries")).cast(null);
    }

    /**
     * Emits the stored article, or runs the articles load when it is missing. That load emits no
     * values, so only the stored-article branch ever reaches switchMap, which then follows the
     * article's local row.
     */
    public Observable<Article> getArticle(long articleId) {
        return localData.observeArticle(articleId).flatMap(article -> {
            if (article != null) {
                return Observable.just(article);
            } else {
                final String tableName = "articles";
                QueryBuilder qb = new QueryBuilder();
                qb.table(tableName);
                qb.where("real_id");
                return queryCached(qb.build()).cast(null);
            }
        }).switchMap(article -> localData.observeArticle(articleId));
    }

    public Observable<Store> getStoreById(long id) {
        return localData.observeStore(id);
    }

    public Observable<Item> getItem(long id) {
        // An item that isn't stored (as one a push names) is loaded from the server first.
        return localData.observeItemById(id).first().flatMap(item -> item != null ? localData.observeItem(id)
                : loadItemsByIds(Collections.singletonList(id)).first().flatMap(items -> localData.observeItem(id)));
    }

    public Observable<List<ItemImage>> getItemImages(long itemId) {
        return localData.observeItemImages(itemId);
    }

    /**
     * Emits once both the group's items and the city stock state have a value, then on every later
     * change of either.
     */
    public Observable<Pair<List<Item>, RequestState>> getItemsWithState(long groupId, FilterSelection filters, String stickerId, String priceDirection) {
        return Observable.combineLatest(loadItemsForGroup(groupId, filters, stickerId, priceDirection), getCityItemsState(), (items, requestState) -> {
            return new Pair<>(items, requestState);
        });
    }

    /**
     * Looks an item up by barcode, saves the returned bundle, then fetches and stores city data
     * for the returned ids. When the server returns no items, a single null is emitted instead of
     * an item.
     */
    public Observable<Item> getItemByBarcode(String barcode) {
        return remoteApi.getItemDetails(barcode).doOnSuccess(localData::saveItems).map(new Func1<ItemGroup2<Item>, List<Long>>() {
            @Override
            public List<Long> call(ItemGroup2<Item> bundle) {
                List<Long> itemIds = new ArrayList<>();
                for (Item item : bundle.getItems()) {
                    itemIds.add(item.getId());
                }
                return itemIds;
            }
        }).flatMapObservable(new Func1<List<Long>, Observable<Item>>() {
            @Override
            public Observable<Item> call(List<Long> itemIds) {
                if (itemIds.size() > 0) {
                    Observable<Item> obs = localData.observeCurrentCity().first().flatMap(city -> {
                        return remoteApi.getItemCitiesByIds(itemIds, city.getId())
                                .flatMapObservable(response -> localData.replaceItemCities(itemIds, response.getItems()));
                    });
                    return obs;
                } else {
                    return Observable.just(null);
                }
            }
        });
    }

    /**
     * Uses the city stream without first(), so each city value it emits starts another session
     * request.
     */
    public Observable<Session> getSession(String orderId) {
        return localData.observeCurrentCity().flatMap(city -> {
            return remoteApi.getSession(orderId, city.getId());
        });
    }

    public Observable<City> getCity() {
        return localData.observeCurrentCity();
    }

    public Observable<LoginResponse> login(String phone, String password) {
        return localData.observeCurrentCity().flatMap(city -> {
            return remoteApi.signIn(phone, password, city.getId());
        });
    }

    /**
     * Logs the analytics event for every response that arrives, but not for an error.
     */
    public Observable<LoginResponse> loginWithPhone(String phone, String password) {
        return localData.observeCurrentCity().first().flatMap(city -> {
            return remoteApi.login(city.getId(), phone, password);
        }).doOnNext(resp -> {
            AnalyticsEvents.logViewSuccess();
        });
    }

    public Observable<Pair<List<Article>, RequestState>> getArticlesState() {
        return Observable.combineLatest(getArticles(), localData.observeRequestStates("articles"), (items, requestState) -> {
            return new Pair<>(items, requestState);
        });
    }

    /**
     * Local parameters merged with the shared params load.
     */
    public Observable<List<Parameter>> getParams() {
        return Observable.merge(localData.observeParameters(), queryCached(Query.forTable("params")));
    }

    /**
     * Deferred, so the work runs at subscription. The token request is asynchronous, and this
     * Completable completes at once without waiting for it. When the token arrives, the cart is
     * read once. With a non-empty cart, or with force, the cart item ids are sent with the token
     * through deleteFavorites. Errors of that call are dropped.
     */
    public Completable registerPushToken(boolean force) {
        return Completable.defer(() -> {
            FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(instanceIdResult -> {
                localData.observeCartItems().first().subscribe(cartItems -> {
                    // An empty cart sends nothing unless force is set; every caller in this class
                    // passes true.
                    if (!cartItems.isEmpty() || force) {
                        List<Long> cartItemIds = new ArrayList<>();
                        for (Item cartItem : cartItems)
                            cartItemIds.add(cartItem.getId());
                        remoteApi.deleteFavorites(cartItemIds, instanceIdResult.getToken()).onErrorComplete().subscribe();
                    }
                }, Throwable::printStackTrace);
            });

            return Completable.complete();
        });
    }

    public Observable<Integer> getCartCount() {
        return localData.observeCartCount();
    }

    public Completable unsubscribe(String deviceToken) {
        return remoteApi.signOut(deviceToken);
    }

    public Observable<Client> registerUser(String name, String phone, String email) {
        return localData.observeCurrentCity().first().flatMap(city -> {
            return remoteApi.createClient(city.getId(), name, phone, email);
        });
    }

    public Observable<Client> getClient(String phone) {
        return remoteApi.getClientById(phone);
    }

    /**
     * Re-checks the order for the current city whenever the cart changes. switchMap drops work for
     * a previous city when the city changes. Within one city, flatMap lets checks for successive
     * cart states overlap.
     */
    public Observable<OrderCheck> getOrderCheck() {
        return localData.observeCurrentCity().switchMap(city -> {
            return localData.observeCartItems().flatMap(items -> {
                // One request entry per cart item carries its id and its in-cart quantity. Gift
                // items are included.
                List<OrderCheckRequestItem> docs = new ArrayList<>();
                for (Item item : items) {
                    docs.add(new OrderCheckRequestItem(item.getId(), item.getQuantityInCart()));
                }
                return remoteApi.checkOrder(city.getId(), docs).flatMapObservable(check -> {
                    // The count written on every store is the sum of in-cart quantities. For
                    // example, items held 2 and 3 times give 5 on each store in both lists.
                    int cartCount = 0;
                    for (Item item : items) {
                        cartCount += item.getQuantityInCart();
                    }
                    // Either store list may be absent from the response; a null list is skipped
                    // instead of iterated.
                    if (check.getList() != null) {
                        for (OrderCheckStore store : check.getList()) {
                            store.setCountInCart(cartCount);
                        }
                    }
                    if (check.getOnline() != null) {
                        for (OrderCheckStore store : check.getOnline()) {
                            store.setCountInCart(cartCount);
                        }
                    }
                    return Observable.just(check);
                });
            });

        });
    }

    /**
     * Passes on only settled states, loaded or errored. Each value that passes is written to the
     * settings, so parameters are saved even after an error, from whatever the local copy holds.
     * The local copy is read again once the state has settled, as the state's query can answer
     * before the parameters' query has seen the rows that the load wrote.
     */
    public Observable<Pair<List<Parameter>, RequestState>> observeParams() {
        return getParamsState().filter(pair -> {
            return pair.second.isLoaded() || pair.second.hasError();
        }).concatMap(pair -> localData.observeParameters().first().map(params -> new Pair<>(params, pair.second))).doOnNext(pair -> {
            settings.saveParams(pair.first);
        });
    }

    /**
     * Pairs the offers shown in lists with the offers request state, as the other state getters
     * do.
     */
    public Observable<Pair<List<Offer>, RequestState>> getOffersState() {
        return Observable.combineLatest(getOffersForList(), localData.observeRequestStates("offers"), (items, requestState) -> {
            return new Pair<>(items, requestState);
        });
    }

    public Observable<Boolean> isSessionActive() {
        return localData.observeHasAccount();
    }

    public Observable<FilterSelection> getItemDiscount(long groupId) {
        return localData.observeOfferFilters(groupId);
    }

    public Observable<FilterSelection> getItemPrice(long itemId) {
        return localData.observeGroupFiltersByGroup(itemId);
    }

    public Observable<FilterSelection> getItemStock(long groupId) {
        return localData.observeGroupFilters(groupId);
    }

    public Observable<LoginResponse> register(String firstName, String lastName, String midname, String phone, String email,
                                              boolean agreement) {
        return localData.observeCurrentCity().first().flatMap(city -> {
            return remoteApi.registerUser(city.getId(), firstName, lastName, midname, phone, email, agreement);
        });
    }

    public Observable<Update> checkUpdate(String version) {
        return remoteApi.checkUpdate(version);
    }

    public Observable<List<ItemActmatter>> getActmatterList() {
        return localData.observeFavoriteActmatters();
    }

    public Observable<List<ItemActmatter>> getItemActmatters(long itemId) {
        return localData.observeGroupActmatters(itemId);
    }

    public Observable<List<City>> getCities() {
        return Observable.merge(localData.observeCities(), queryCached(Query.forTable("cities")));
    }

    /**
     * Changes only the local quantity; updateCartItem is the path that also syncs the server.
     */
    public Completable addToCart(Integer id, Integer quantity) {
        return localData.setCartQuantity(id, quantity);
    }

    /**
     * Writes the date into the same preference that isSyncExpired compares against.
     */
    public void setLastSync(Date date) {
        prefs.setNextRateAppNotice(date);
    }

    /**
     * Shared groups load, including each group's parent link, keyed as groups in the cache.
     */
    public Observable<List<Group>> getGroupsList() {
        final String tableName = "groups";
        QueryBuilder qb = new QueryBuilder();
        qb.table(tableName);
        qb.where("real_id");
        qb.columns("group_parent");
        qb.groupBy("group_id");
        return queryCached(qb.build());
    }

    public Observable<List<Suggestion>> getSuggestionList() {
        return localData.observeSearchHistory();
    }

    /**
     * Always observes the filtered local items. The loads are added only for an unfiltered list
     * with no price direction, so applying a filter or sort reads the local copy without hitting
     * the server.
     */
    public Observable<List<Item>> getItems(long groupId, FilterSelection filters, String stickerId, String priceDirection) {
        List<Observable> observables = new ArrayList<>();
        Observable appCallback = localData.observeFilteredItems(groupId, filters, stickerId, priceDirection);
        observables.add(appCallback);
        if (filters == null && TextUtils.isEmpty(priceDirection)) {
            // Invalidation runs on the io scheduler and is started at call time, not at
            // subscription.
            localData.invalidateGroupItems(groupId).subscribeOn(Schedulers.io()).subscribe();
            final String tableName = "items";
            QueryBuilder qb = new QueryBuilder();
            qb.table(tableName);
            qb.where("real_id");
            qb.columns("item_barcode", "item_image", "item_group", "item_actmatter", "item_sticker");
            qb.groupBy("item_id", "item_id", "item_id", "item_id", "item_id");
            qb.alias("JOIN (" +
                    "SELECT item_group.item_id, item_group.group_id, " +
                    "MIN(items.version) FROM items " +
                    "JOIN item_group ON item_group.item_id = items.real_id " +
                    "WHERE item_group.group_id = " + groupId +
                    ") AS groups ON groups.item_id = items.real_id");
            // The group id set as limit keeps this items query out of the cache, so each
            // unfiltered call reloads the group.
            qb.limit(groupId);
            observables.add(queryCached(qb.build()));
            // Pages the group's city stock the same way loadItemsForGroup does, under the shared
            // items_in_cities state.
            Observable itemsFromCity = localData.observeCurrentCity().first().flatMap(city -> {
                return PagedObservables.indexedPages((offset, limit) -> {
                    return remoteApi.getItemCities(groupId, city.getId(), offset, limit);
                }).doOnSubscribe(() -> {
                    localData.saveRequestState("items_in_cities");
                })
                        .doOnError(error -> {
                            localData.saveRequestError("items_in_cities", error);
                        }).doOnCompleted(() -> {
                            localData.markRequestLoaded("items_in_cities");
                        });
            }).retryWhen(new RetryWithDelay()).doOnNext(page -> {
                localData.upsertItemCities(page.getItems());
            }).onErrorResumeNext(Observable.empty()).ignoreElements().cast(null);
            observables.add(itemsFromCity);
            // ignoreElements makes each table load purely a side effect, so only the local
            // observer supplies values.
            Observable syncCache = getGroupsList().ignoreElements().cast(null);
            observables.add(syncCache);
            observables.add(getBrands().ignoreElements().cast(null));
            observables.add(getActmatters().ignoreElements().cast(null));
            observables.add(getStickers().ignoreElements().cast(null));
            observables.add(getCountries().ignoreElements().cast(null));
            observables.add(getSubstances().ignoreElements().cast(null));
        }
        // Unlike the group and offer variants, this merge has no concurrency cap, so all sources
        // are subscribed at once.
        return Observable.merge((List) observables);
    }

    /**
     * Observes the offer's sorted items locally. When load is set, it also refreshes the offer's
     * items, their city stock and the filter tables.
     */
    public Observable<List<Item>> getOffers(long offerId, FilterSelection filters, String stickerId, String priceDirection,
                                                 boolean load) {
        List<Observable> observables = new ArrayList<>();
        observables.add(localData.observeOfferItemsSorted(offerId, filters, stickerId, priceDirection));
        if (load) {
            localData.invalidateOfferItems(offerId).subscribeOn(Schedulers.io()).subscribe();
            final String tableName = "items";
            QueryBuilder qb = new QueryBuilder();
            qb.table(tableName);
            qb.where("real_id");
            qb.columns("item_barcode", "item_image", "item_group", "item_actmatter", "item_sticker");
            qb.groupBy("item_id", "item_id", "item_id", "item_id", "item_id");
            // The join restricts the items load to rows linked to this offer through offer_items.
            // The offer id is concatenated into the SQL text as a number.
            qb.alias("JOIN (" +
                    "SELECT offer_items.item_id, offer_items.offer_id, " +
                    "MIN(items.version) FROM items " +
                    "JOIN offer_items ON offer_items.item_id = items.real_id " +
                    "WHERE offer_items.offer_id = " + offerId +
                    ") AS offers ON offers.item_id = items.real_id");
            // The offer id set as limit keeps this query uncached, so each loading call reads the
            // offer afresh.
            qb.limit(offerId);
            qb.orderBy("offer");
            observables.add(queryCached(qb.build()));
            observables.add(localData.observeCurrentCity().first().flatMap(city -> {
                return PagedObservables.indexedPages((offset, limit) -> remoteApi.getOfferItemCities(offerId, city.getId(), offset, limit))
                        .doOnSubscribe(() -> {
                            localData.saveRequestState("items_in_cities");
                        })
                        .doOnError(error -> {
                            localData.saveRequestError("items_in_cities", error);
                        }).doOnCompleted(() -> {
                            localData.markRequestLoaded("items_in_cities");
                        });
            }).retryWhen(new RetryWithDelay()).doOnNext(page -> {
                localData.upsertItemCities(page.getItems());
            }).onErrorResumeNext(Observable.empty()).ignoreElements().cast(null));
            observables.add(getGroupsList().cast(null));
            observables.add(getBrands().cast(null));
            observables.add(getActmatters().cast(null));
            observables.add(getStickers().cast(null));
            observables.add(getCountries().cast(null));
            observables.add(getSubstances().cast(null));
        }
        // At most four sources run at once, so later table loads wait for earlier sources to
        // complete.
        return Observable.merge((List) observables, 4);
    }

    /**
     * Reads the cart ids and the city id once each, asks the server for related items, then loads
     * their bundles and city data. An empty related list is filtered out, so in that case the
     * stream completes without emitting.
     */
    public Observable<List<Item>> getRelatedItems() {
        return Observable.zip(localData.observeCartItemIds().first(), localData.observeCurrentCity().first().map(City::getId), (itemIds, cityId) -> {
            return new Pair<>(itemIds, cityId);
        }).flatMapSingle(params -> remoteApi.getRelatedItems(params.first, params.second)).filter(relatedItems -> {
            return !relatedItems.isEmpty();
        }).map(new Func1<FlatGroup<ItemRelated>, List<Long>>() {
            @Override
            public List<Long> call(FlatGroup<ItemRelated> relatedItems) {
                List<ItemRelated> itemRelateds = relatedItems.getItems();
                final List<Long> realIds = new ArrayList<>();
                for (ItemRelated itemRelated : itemRelateds) {
                    realIds.add(itemRelated.getRelatedItemId());
                }
                return realIds;
            }
        }).flatMap(relatedItemIds -> {
            // Ids come from the related entries, so after the filter this list has one id per
            // related entry.
            if (relatedItemIds.size() > 0) {
                Observable<List<Item>> obs = remoteApi.getItemBundles(relatedItemIds).doOnSuccess(localData::saveItems).map(new Func1<ItemGroup2<Item>, List<Long>>() {
                    @Override
                    public List<Long> call(ItemGroup2<Item> bundle) {
                        List<Long> realIds = new ArrayList<>();

                        for (Item item : bundle.getItems()) {
                            realIds.add(item.getId());
                        }

                        return realIds;
                    }
                }).flatMapObservable(new Func1<List<Long>, Observable<List<Item>>>() {
                    @Override
                    public Observable<List<Item>> call(List<Long> realIds) {
                        // saveItemsInCities stores the fetched city rows for these ids and
                        // supplies the emitted items.
                        return localData.observeCurrentCity().first()
                                .flatMapSingle(city -> remoteApi.getItemCitiesByIds(realIds, city.getId()))
                                .flatMap(response -> localData.saveItemsInCities(realIds, response.getItems()));
                    }
                });
                return obs;
            } else {
                List<Item> items = new ArrayList<>();
                return Observable.just(items);
            }
        });
    }

    /**
     * Every emission of the cart observer triggers a new load of all cart items. The true flag
     * lets the local save overwrite in-cart quantities.
     */
    public Observable<List<Item>> getAllItems() {
        return getCartItems().flatMap(items -> {
            List<Long> realIds = new ArrayList<>();
            for (Item item : items) {
                realIds.add(item.getId());
            }
            return loadItems(realIds, true);
        });
    }

    public Observable<List<Item>> getActmatters() {
        return queryCached(Query.forTable("actmatters")).cast(null);
    }

    public Observable<List<Order>> getOrders() {
        return localData.observeOrders();
    }

    public Observable<List<Item>> getCartItems() {
        return localData.observeCartItems();
    }

    /**
     * Deferred, so the work runs at subscription. The local city change, the server reset and the
     * push token registration are each started without waiting, and the Completable completes
     * before any of them finishes.
     */
    public Completable changeCity(long cityId) {
        return Completable.defer(() -> {
            localData.changeCity(cityId).subscribe();
            remoteApi.resetCity(cityId).subscribe();
            registerPushToken(true).subscribe();
            // City id 1 maps to the first region label, and every other id maps to the second.
            AnalyticsEvents.setRegionStatus(cityId == 1 ? "Moscow" : "St. Petersburg");
            return Completable.complete();
        });
    }

    public Observable<List<Offer>> getOfferList() {
        QueryBuilder qb = new QueryBuilder();
        qb.table("offers");
        qb.where("real_id");
        qb.columns("offer_items", "offers_cities");
        qb.groupBy("offer_id", "offer_id");
        Observable<List<Offer>> fetchData = queryCached(qb.build()).cast(null);
        return Observable.merge(localData.observeOffers(), fetchData);
    }

    /**
     * With an account, the server cart is copied into the local cart item by item. Their items are
     * then loaded, and the full local cart is sent back so the server matches it. Each addToCart
     * is fired without waiting, so the local read that follows may not yet see every quantity.
     */
    public Observable<List<CartItem>> syncCartWithServer() {
        return isSessionActive().flatMap(active -> {
            if (active) {
                return remoteApi.getCart()
                        .flatMap(cartItems -> {
                            return Observable.from(cartItems).flatMap(it -> {
                                addToCart(it.getId(), it.getQuantity()).subscribe();
                                return Observable.just(it);
                            }).toList().flatMap(list -> {
                                final List<Long> itemIds = new ArrayList<>();
                                for (CartItem item : list) {
                                    itemIds.add(item.getId().longValue());
                                }
                                // The loaded items are discarded; the server cart list is passed
                                // on so the next step can run.
                                return loadItemsByIds(itemIds).flatMap(syncedItems -> {
                                    return Observable.just(list);
                                });
                            });
                        })
                        .flatMap(cartItems -> {
                            return localData.observeCartItems().first().flatMap(currentCartItems -> {
                                List<CartItem> newCartItems = new ArrayList<>();
                                for (Item item : currentCartItems)
                                    newCartItems.add(new CartItem(
                                            (int) item.getId(),
                                            item.getQuantityInCart()
                                    ));
                                // An empty local cart is emitted as is, and no sync request is
                                // sent.
                                if (newCartItems.size() > 0)
                                    return saveCart(newCartItems);
                                else
                                    return Observable.just(newCartItems);
                            });
                        });
            }
            return null;
        });
    }

    public Completable clearAll() {
        return localData.showFavorites();
    }

    /**
     * Stores in the city from the local copy, merged with the shared stores load, which is not
     * limited to this city.
     */
    public Observable<List<Store>> getStoresByCity(long cityId) {
        QueryBuilder qb = new QueryBuilder();
        qb.table("stores");
        qb.where("real_id");
        qb.columns("store_subway");
        qb.groupBy("store_id");
        Observable<List<Store>> fetchData = queryCached(qb.build());
        return Observable.merge(localData.observeStoresInCity(cityId), fetchData);
    }

    /**
     * Emits once analogues and the analogues request state each have a value, then on every later
     * change of either.
     */
    public Observable<Pair<List<Item>, RequestState>> getAnalogueState(long itemId) {
        return Observable.combineLatest(getAnalogues(itemId), localData.observeRequestStates("analogues"), (items, state) -> {
            return new Pair<>(items, state);
        });
    }

    public Observable<Client> findClient(String phone, long cityId, String uid) {
        return remoteApi.findClient(phone, cityId, uid);
    }

    public Completable resetDatabase() {
        return localData.removeEmptyCartItems();
    }

    /**
     * Local subjects merged with the shared subjects load.
     */
    public Observable<List<FeedbackSubject>> getFeedbackSubjects() {
        final String tableName = "feedback_subjects_table";
        QueryBuilder qb = new QueryBuilder();
        qb.table(tableName);
        qb.where("real_id");
        Observable<List<FeedbackSubject>> fetchData = queryCached(qb.build());
        return Observable.merge(localData.observeFeedbackSubjects(), fetchData);
    }

    /**
     * True once the current time is past the stored date; for example, a date stored an hour ago
     * gives true.
     */
    public boolean isSyncExpired() {
        return new Date().after(prefs.getNextRateAppNotice());
    }

    /**
     * Merges the orders load and the order status load with the active orders observer, which
     * supplies the values.
     */
    public Observable<List<Order>> getOrdersList() {
        QueryBuilder qb = new QueryBuilder();
        qb.table("orders");
        qb.where("real_id");
        qb.columns("order_items");
        qb.groupBy("order_id");
        return Observable.merge(queryCached(qb.build()),
                queryCached(Query.forTable("order_statuses")).cast(null),
                localData.observeActiveOrders());
    }

    public Observable<Void> uploadFile(File file, String url, int type,
                                       long userId, long orderId, String articleName,
                                       String amount, String serviceName, String storeName,
                                       String action, long cityId, String phone) {
        return remoteApi.submitFeedback(file, url, type, userId, orderId, articleName, amount, serviceName,
                storeName, action, cityId, phone);
    }

    public Completable clearDatabase() {
        return localData.hideFavorites();
    }

    /**
     * Remote logout errors are ignored, so the local cleanup always runs after the request ends.
     * Preferences are reset first, then the local logout, then the push token is re-registered
     * with force.
     */
    public Completable logout() {
        return remoteApi.logout()
                .onErrorComplete()
                .doOnCompleted(() -> {
                    AnalyticsEvents.setLoginStatus(false);
                    prefs.clearCartId();
                    prefs.setNextAuthNotice(new Date());
                    prefs.setBuyerInfo(null);
                })
                .andThen(localData.logout())
                .andThen(registerPushToken(true));
    }

    public Observable<Pair<List<Order>, RequestState>> getOrdersState() {
        return Observable.combineLatest(getOrdersList(), localData.observeRequestStates("orders"), (items, requestState) -> {
            return new Pair<>(items, requestState);
        });
    }

    public Observable<Void> sendFeedback(String subject, String helpId, String text) {
        return remoteApi.sendMessage(subject, helpId, text);
    }

    /**
     * The fetch covers the whole situations table; only the local observer is narrowed to the
     * subject.
     */
    public Observable<List<FeedbackSituation>> getFeedbackSituations(long subjectId) {
        final String tableName = "feedback_situations_table";
        QueryBuilder qb = new QueryBuilder();
        qb.table(tableName);
        qb.where("real_id");
        Observable<List<FeedbackSituation>> fetchData = queryCached(qb.build());
        return Observable.merge(localData.observeFeedbackSituations(subjectId), fetchData);
    }

    /**
     * A fetched order replaces its local row as a side effect of success.
     */
    public Single<Order> getOrder(long orderId, String phone) {
        return remoteApi.getOrder(orderId, phone).doOnSuccess(order -> {
            localData.replaceRow("orders", order);
        });
    }

    public Observable<Order> getOrderById(long orderId) {
        return localData.observeOrder(orderId);
    }

    /**
     * Same loads as getOrdersList, shared through the cache, but the values come from orders
     * joined with their stores.
     */
    public Observable<List<Order>> getOrdersAll() {
        QueryBuilder qb = new QueryBuilder();
        qb.table("orders");
        qb.where("real_id");
        qb.columns("order_items");
        qb.groupBy("order_id");
        Observable fetchData = queryCached(qb.build()).cast(null);
        Observable sync = queryCached(Query.forTable("order_statuses")).cast(null);
        return Observable.merge(localData.observeOrdersWithStores(), fetchData, sync);
    }

    /**
     * Shares the offers cache entry with getOfferList and getOffer, so whichever of them runs
     * first decides which columns the load reads.
     */
    public Observable<List<Offer>> getOffersForList() {
        QueryBuilder qb = new QueryBuilder();
        qb.table("offers");
        qb.where("real_id");
        qb.columns("offer_items");
        qb.groupBy("offer_id");
        Observable<List<Offer>> fetchData = queryCached(qb.build());
        return Observable.merge(localData.observeActiveOffers(), fetchData);
    }

    /**
     * A non-zero parent id lists that group's children. Zero lists top-level groups through the
     * configured filter when one is set, and all groups otherwise.
     */
    public Observable<List<Group>> getGroups(long parentId) {
        if (parentId != 0) {
            return localData.observeChildGroups(parentId);
        } else if (settings.getGroupFilter() != null) {
            return localData.observeGroupsByQuery(settings.getGroupFilter());
        }
        return localData.observeAllGroups();
    }

    public Observable<List<Item>> getBrands() {
        return queryCached(Query.forTable("brands")).cast(null);
    }

    /**
     * Marks favourites as requested at call time. switchMap restarts the whole chain whenever the
     * signed-in state changes.
     */
    public Observable<List<Item>> getFavoriteItems() {
        localData.saveRequestState("favorite_items");

        // Signed in, the stored favourites are synced once with the server and the local copy is
        // replaced by the server's answer. Signed out, the local items are followed as they
        // change.
        return localData.observeHasAccount().switchMap(active -> {
            Observable<List<Long>> idsBase = null;
            Func1<List<Long>, Observable<List<Item>>> loader = null;
            if (active) {
                idsBase = localData.observeFavoriteItems().first().flatMapSingle(favoriteItems -> {
                    // No favourites means no request; an empty group stands in so the chain still
                    // runs.
                    if (favoriteItems.isEmpty()) {
                        return Single.just(new FlatGroup<FavoriteItem>(new ArrayList<>()));
                    } else {
                        return localData.observeCurrentCity().first().toSingle()
                                .flatMap(city -> remoteApi.syncFavoriteItems(favoriteItems, null, city.getId())
                                        .onErrorReturn(error -> {
                                            // A failed sync becomes an empty group, so the chain
                                            // continues to the replace step.
                                            return new FlatGroup<>(new ArrayList<>());
                                        }));
                    }
                }).doOnNext(response -> {
                    localData.replaceFavorites(response.getItems());
                }).switchMap(nil -> {
                    // Reads the items once after the replace so the ids reflect the new
                    // favourites.
                    return localData.observeItems().first();
                }).map(items -> {
                    List<Long> itemIds = new ArrayList<>();
                    for (Item item : items) {
                        // Items flagged deleted are left out on the signed-in path only.
                        if (!item.isDeleted())
                            itemIds.add(item.getId());
                    }
                    return itemIds;
                });
                loader = itemIds -> {
                    // Loaded is marked before the items load starts, not when it ends.
                    localData.markRequestLoaded("favorite_items");

                    if (itemIds.size() > 0) {
                        return loadItemsByIds(itemIds);
                    } else {
                        List<Item> items = new ArrayList<>();
                        return Observable.just(items);
                    }
                };
            } else {
                // Without first(), every change of the local items yields a new id list, and
                // switchMap cancels the load for the previous list.
                idsBase = localData.observeItems().map(items -> {
                    List<Long> itemIds = new ArrayList<>();
                    for (Item item : items) {
                        itemIds.add(item.getId());
                    }
                    return itemIds;
                });
                loader = itemIds -> {
                    localData.markRequestLoaded("favorite_items");

                    if (itemIds.size() > 0) {
                        return loadItemsByIds(itemIds);
                    } else {
                        List<Item> items = new ArrayList<>();
                        return Observable.just(items);
                    }
                };
            }

            return idsBase.switchMap(loader);
        });
    }

    public Observable<Pair<List<Group>, RequestState>> getGroupsState(long parentId) {
        return Observable.combineLatest(getGroups(parentId), localData.observeRequestStates("groups"), (i, s) -> {
            return new Pair<>(i, s);
        });
    }

    /**
     * Merges the stores-with-subways observer for the city with the shared stores and subways
     * loads.
     */
    public Observable<List<Store>> getStores(long cityId) {
        QueryBuilder qb = new QueryBuilder();
        qb.table("stores");
        qb.where("real_id");
        qb.columns("store_subway");
        qb.groupBy("store_id");
        Observable<List<Store>> fetchData = queryCached(qb.build());
        return Observable.merge(localData.observeStoresWithSubways(cityId), fetchData, queryCached(Query.forTable("subways")).cast(null));
    }

    /**
     * Fetches the item's analogues for the current city once, then replaces the stored analogue
     * rows for this item. Bundles and city data for the analogue items follow. The analogues
     * request state tracks the whole chain.
     */
    public Observable<List<Item>> getAnalogues(long itemId) {
        return localData.observeCurrentCity().first().flatMapSingle(city -> {
            return remoteApi.getItemAnalogs(itemId, city.getId());
        }).doOnNext(analogs -> {
            // Only rows whose item_id matches this item are replaced, with the id bound as the
            // query argument.
            localData.replaceChildRows("analogues", "analogues.item_id = ? ", itemId, new ArrayList<>(analogs));
        }).map(new Func1<List<ItemAnalog>, List<Long>>() {
            @Override
            public List<Long> call(List<ItemAnalog> analogs) {
                List<Long> realIds = new ArrayList<>();
                for (ItemAnalog analog : analogs) {
                    realIds.add(analog.getAnalogItemId());
                }
                return realIds;
            }
        }).flatMap(realIds -> {
            // No analogues means an empty list is emitted without further requests.
            if (realIds.size() > 0) {
                Observable<List<Item>> obs = remoteApi.getItemBundles(realIds).doOnSuccess(localData::saveItems).map(new Func1<ItemGroup2<Item>, List<Long>>() {
                    @Override
                    public List<Long> call(ItemGroup2<Item> bundle) {
                        List<Long> realIds = new ArrayList<>();
                        for (Item item : bundle.getItems()) {
                            realIds.add(item.getId());
                        }

                        return realIds;
                    }
                }).flatMapObservable(new Func1<List<Long>, Observable<List<Item>>>() {
                    @Override
                    public Observable<List<Item>> call(List<Long> realIds) {
                        return localData.observeCurrentCity().first()
                                .flatMapSingle(city -> remoteApi.getItemCitiesByIds(realIds, city.getId()))
                                .flatMap(response -> localData.saveItemsInCities(realIds, response.getItems()));
                    }
                });
                return obs;
            } else {
                List<Item> items = new ArrayList<>();
                return Observable.just(items);
            }
        }).doOnSubscribe(() -> {
            // The state is set at subscription; an error is recorded before onErrorResumeNext
            // turns it into an empty list.
            localData.saveRequestState("analogues");
        })
        .doOnError(error -> {
            localData.saveRequestError("analogues", error);
        }).doOnNext(items -> {
            // Each non-null list marks the analogues as loaded.
            if (items != null) {
                localData.markRequestLoaded("analogues");
            }
        }).onErrorResumeNext(Observable.just(new ArrayList<>()));
    }

    public Observable<List<Item>> getSubstances() {
        return queryCached(Query.forTable("substance")).cast(null);
    }

    public Observable<List<Item>> loadItemsByIds(List<Long> itemIds) {
        return loadItems(itemIds, false);
    }

    /**
     * The local quantity is written first. With an account, the change is then pushed to the
     * server and the push token is re-registered; without one, only the token is re-registered.
     * defer builds the follow-up at subscription time.
     */
    public Completable updateCartItem(long itemId, int quantity) {
        return isSessionActive().flatMapCompletable(active ->
                localData.setCartQuantity(itemId, quantity).doOnError(Throwable::printStackTrace)
                        .andThen(Completable.defer(active ?
                                () -> syncCart(itemId, quantity).andThen(registerPushToken(true)) :
                                () -> registerPushToken(true))))
                .doOnError(Throwable::printStackTrace)
                .toCompletable();

    }

    public Completable deleteAccount(String deviceToken) {
        return remoteApi.unregisterDevice(deviceToken);
    }

    /**
     * Same chain as getAnalogues for the item's forms: it replaces the stored forms rows, loads
     * bundles and city data, and tracks the forms request state. An error ends as an empty list.
     */
    public Observable<List<Item>> getForms(long itemId) {
        return localData.observeCurrentCity().first().flatMapSingle(city -> {
            return remoteApi.getItemForms(itemId, city.getId());
        }).doOnNext(forms -> {
            localData.replaceChildRows("forms", "forms.item_id = ? ", itemId, new ArrayList<>(forms));
        }).map(new Func1<List<ItemForm>, List<Long>>() {
            @Override
            public List<Long> call(List<ItemForm> forms) {
                List<Long> realIds = new ArrayList<>();
                for (ItemForm form : forms) {
                    realIds.add(form.getFormItemId());
                }
                return realIds;
            }
        }).flatMap(realIds -> {
            if (realIds.size() > 0) {
                Observable<List<Item>> obs1 = remoteApi.getItemBundles(realIds).doOnSuccess(localData::saveItems).map(new Func1<ItemGroup2<Item>, List<Long>>() {
                    @Override
                    public List<Long> call(ItemGroup2<Item> bundle) {
                        List<Long> realIds = new ArrayList<>();
                        for (Item item : bundle.getItems()) {
                            realIds.add(item.getId());
                        }
                        return realIds;
                    }
                }).flatMapObservable(new Func1<List<Long>, Observable<List<Item>>>() {
                    @Override
                    public Observable<List<Item>> call(List<Long> realIds) {
                        return localData.observeCurrentCity().first()
                                .flatMapSingle(city -> remoteApi.getItemCitiesByIds(realIds, city.getId()))
                                .flatMap(response -> localData.saveItemsInCities(realIds, response.getItems()));
                    }
                });
                return obs1;
            } else {
                List<Item> items = new ArrayList<>();
                return Observable.just(items);
            }
        }).doOnSubscribe(() -> {
            localData.saveRequestState("forms");
        })
        .doOnError(error -> {
            localData.saveRequestError("forms", error);
        }).doOnNext(items -> {
            if (items != null) {
                localData.markRequestLoaded("forms");
            }
        }).onErrorResumeNext(Observable.just(new ArrayList<>()));
    }

    public Observable<Pair<List<Item>, RequestState>> getFormsState(long itemId) {
        return Observable.combineLatest(getForms(itemId), localData.observeRequestStates("forms"), (items, requestState) -> {
            return new Pair<>(items, requestState);
        });
    }

    /**
     * Network state is read when this method is called, not when the Single is subscribed; a
     * missing active network gives false.
     */
    public Single<Boolean> isNetworkAvailable() {
        NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
        return Single.just(activeNetwork != null && activeNetwork.isConnected());
    }

    /**
     * The local client observer supplies values. The remote fetch only saves the client, emits
     * nothing, and has its errors dropped.
     */
    public Observable<Client> getClientProfile() {
        Observable obs = remoteApi.getCurrentClient().flatMapSingle(client -> {
            return localData.saveClient(false, client);
        }).onErrorResumeNext(Observable.empty()).ignoreElements();
        return Observable.merge(localData.observeClient(), obs);
    }

    /**
     * The deleted flags are updated locally before the sign-in check. Without an account, or when
     * the sync fails, the inner stream is empty. first() then makes the Single fail with
     * NoSuchElementException instead of succeeding.
     */
    public Single<FlatGroup<FavoriteItem>> saveFavoriteItems(List<FavoriteItem> items, Long cityId) {
        return isSessionActive().flatMap(active -> {
            localData.updateFavoriteDeletedFlags(items);
            if (active) {
                return localData.observeCurrentCity().first()
                        .flatMap(city -> remoteApi.syncFavoriteItems(items, cityId, city.getId()).toObservable()
                                .onErrorResumeNext(Observable.empty()));
            } else {
                return Observable.empty();
            }
        }).first().toSingle();
    }

    /**
     * distinctUntilChanged skips result lists equal to the previous one, so only a changed list
     * switches to a new actmatter observation for its item ids.
     */
    public Observable<List<Item>> searchItems(String text) {
        return mergeWithCache(localData.searchItems(text)).distinctUntilChanged(List::equals).switchMap(items -> {
            final List<Long> ids = new ArrayList<>();
            for (Item item : items) {
                ids.add(item.getId());
            }
            return localData.observeActmattersForItems(ids);
        });
    }

    /**
     * Stores are saved locally first, then synced when signed in. An empty result fails the Single
     * through first(), as in saveFavoriteItems.
     */
    public Single<FlatGroup<FavoriteStore>> saveFavoriteStores(List<FavoriteStore> stores, Long cityId) {
        return isSessionActive().flatMap(active -> {
            localData.saveEntities(Query.forTable("favorite_stores"), new FlatGroup<>(stores));
            if (active) {
                return remoteApi.syncFavoriteStores(stores, cityId).toObservable()
                        .onErrorResumeNext(Observable.empty());
            } else {
                return Observable.empty();
            }
        }).first().toSingle();
    }

    public Completable clearSearchHistory(String name) {
        return localData.saveSearchQuery(name);
    }

    /**
     * Searches groups on the server for the current city, then loads bundles and city data for the
     * items the groups name. It fills in items for the first two groups and emits the whole group
     * list.
     */
    public Observable<List<SearchGroup>> searchGroups(String text) {
        return localData.observeCurrentCity().first()
                .flatMapSingle(city -> remoteApi.searchGroups(city.getId(), text))
                .flatMap(groups -> {
                    // Stored in the field so the map step below reads this result; a later call
                    // replaces it.
                    searchGroups = groups;
                    List<Long> itemsIds = new ArrayList<>();
                    for (SearchGroup searchGroup : groups) {
                        List<Long> searchIds = searchGroup.getItemIds();
                        if (searchIds != null) {
                            itemsIds.addAll(searchIds);
                        }
                        // The check follows addAll, so the total can pass 450. For example, groups
                        // of 300 and 200 ids stop at 500 ids.
                        if (itemsIds.size() > 450) {
                            Log.e("DataRepository",  "onlineSearch: SQL query has the maximum number of arguments");
                            break;
                        }
                    }
                    // City data is requested for the collected ids, not for the ids of the bundle
                    // the server returned.
                    return remoteApi.getItemBundles(itemsIds).doOnSuccess(localData::saveItems)
                            .flatMapObservable(bundle -> localData.observeCurrentCity().first()
                                    .flatMapSingle(city -> remoteApi.getItemCitiesByIds(itemsIds, city.getId()))
                                    .flatMap(response -> localData.saveItemsInCities(itemsIds, response.getItems())));
                }).map(items -> {
                    // Only the first two groups have their item lists rebuilt; no groups pass on as
                    // they are. Items follow the group's id order. Ids with no loaded item are
                    // skipped, so a group can end up with fewer items than ids.
                    List searchIds = searchGroups.isEmpty() ? null : searchGroups.get(0).getItemIds();
                    if(searchIds != null) {
                        searchGroups.get(0).clearItems();
                        for (int i = 0; i < searchIds.size(); i++) {
                            for (int j = 0; j < items.size(); j++) {
                                // Each id is matched against the loaded items in order. With ids
                                // 7, 3 and loaded items 3, 9, only item 3 is added.
                                if ((long) searchIds.get(i) ==  items.get(j).getId()) {
                                    searchGroups.get(0).addItem(items.get(j));
                                    break;
                                }
                            }
                        }
                    }
                    if(searchGroups.size() > 1) {
                        searchIds = searchGroups.get(1).getItemIds();
                        if(searchIds != null) {
                            searchGroups.get(1).clearItems();
                            for (int i = 0; i < searchIds.size(); i++) {
                                for (int j = 0; j < items.size(); j++) {
                                    if ((long) searchIds.get(i) ==  items.get(j).getId()) {
                                        searchGroups.get(1).addItem(items.get(j));
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    return searchGroups;
                });
    }

    /**
     * Follows the city stream, so each city value it emits applies the promo code again.
     */
    public Observable<OrderCheckStore> updateStore(String storeAlias, OrderCheckStore store, String promocode) {
        return localData.observeCurrentCity().flatMapSingle(city -> {
            return remoteApi.applyPromocode(city.getId(), store, storeAlias, promocode);
        });
    }

    /**
     * Login status is logged at call time. The client is saved with the request flag true, and
     * onLogin runs only after the save succeeds.
     */
    public Single<Client> saveClient(Client client) {
        AnalyticsEvents.setLoginStatus(true);
        return localData.saveClient(true, client).doOnSuccess(savedClient -> localData.onLogin());
    }

    /**
     * Also logs the signed-in status at call time, and passes the caller's request flag to the
     * save.
     */
    public Single<Client> updateClient(boolean request, Client client) {
        AnalyticsEvents.setLoginStatus(true);
        return localData.saveClient(request, client);
    }

    public Observable<Session> createSession(String phoneNumber, String phone) {
        return localData.observeCurrentCity().flatMap(city -> {
            return remoteApi.createSession(phoneNumber, phone, city.getId());
        });
    }

    public Observable<List<Item>> addItemsToCart(List<Long> realIds) {
        // Takes the items off the server's copy of the cart, then emits the local cart.
        return remoteApi.getItemsByIds(realIds).flatMap(done -> getCartItems().first());
    }

    public Observable<List<ItemActmatter>> getActmattersByIds(List<Long> itemIds) {
        return localData.observeActmattersByItemIds(itemIds);
    }

    public Observable<RequestState> getStates(String... names) {
        return localData.observeRequestStates(names);
    }

    /**
     * On success the stored cart id is cleared, the first order in the response replaces its local
     * row, and the current cart is cleared locally.
     */
    public Single<SingleSublistGroup<Order, OrderItem>> placeOrder(long cityId, Long clientId, String deliveryMethod,
                                                                   String storeName, String clientName, String phone,
                                                                   String carNumber, List<OrderCheckItem> orderItems,
                                                                   String comment, String promocode, String cardNumber) {
        return remoteApi.createOrder(cityId, clientId, deliveryMethod, storeName, clientName, phone,
                carNumber, orderItems, comment, promocode, cardNumber).doOnSuccess(order -> {
            prefs.clearCartId();
            localData.replaceRow("orders", order.getItems().get(0));
            localData.clearCurrentCart();
        });
    }

    public Single<Client> registerClient(String firstName, String lastName, String middleName,
                                         String cardNumber, String email, Long cityId, boolean newsletter, String uid) {
        return remoteApi.saveClient(firstName, lastName, middleName, cardNumber, email, cityId, newsletter, uid);
    }

    /**
     * Reads the order's items once and loads their catalogue items, then follows the order items
     * locally. A new follow is added for each emission of the load.
     */
    public Observable<List<OrderItem>> getOrderItems(long orderId) {
        return localData.observeOrderItems(orderId).first().map(items -> {
            List<Long> itemIds = new ArrayList<>();
            for (OrderItem item : items) {
                itemIds.add(item.getItemId());
            }
            return itemIds;
        }).flatMap(this::loadItemsByIds).flatMap(items -> {
            return localData.observeOrderItems(orderId);
        });
    }
}
