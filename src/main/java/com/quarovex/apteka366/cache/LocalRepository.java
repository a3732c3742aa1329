/*
 * Keeps the app's SQLite cache and exposes it to the rest of the app through SqlBrite. Inserts,
 * updates and deletes go through the same BriteDatabase, so queries that listed a changed table
 * run again and emit fresh results. Most read streams drop repeated equal results with
 * distinctUntilChanged, and several then run one blocking sticker query per item. Writes cover
 * sync bookkeeping (versioned entities with child tables, gaps rows, requests_state rows,
 * max-version lookups), cart and favorite edits, switching city, and the client row together with
 * its AccountManager account. Plain void writers run on the caller's thread, while writers
 * returning Completable or Single are wrapped in defer and touch the database only when
 * subscribed.
 */
package com.quarovex.apteka366.cache;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.quarovex.apteka366.config.AppConfig;
import com.quarovex.apteka366.data.Query;
import com.quarovex.apteka366.api.response.ApiError;
import com.quarovex.apteka366.api.response.ContentValuesProvider;
import com.quarovex.apteka366.api.response.ItemGroup2;
import com.quarovex.apteka366.api.response.QuintSublistGroup;
import com.quarovex.apteka366.api.response.Versioned;
import com.quarovex.apteka366.db.query.ArticleQueries;
import com.quarovex.apteka366.db.query.CartQueries;
import com.quarovex.apteka366.db.query.CityQueries;
import com.quarovex.apteka366.db.query.ClientQueries;
import com.quarovex.apteka366.db.query.ContentSqlBuilder;
import com.quarovex.apteka366.db.query.FavoriteItemQueries;
import com.quarovex.apteka366.db.query.FeedbackSituationQueries;
import com.quarovex.apteka366.db.query.FeedbackSubjectQueries;
import com.quarovex.apteka366.db.query.FilterQueries;
import com.quarovex.apteka366.db.query.FilterSelection;
import com.quarovex.apteka366.db.query.Gap;
import com.quarovex.apteka366.db.query.GapQueries;
import com.quarovex.apteka366.db.query.GroupQueries;
import com.quarovex.apteka366.db.query.ItemActmatterQueries;
import com.quarovex.apteka366.db.query.ItemIdMapper;
import com.quarovex.apteka366.db.query.ItemImageMapper;
import com.quarovex.apteka366.db.query.ItemQueries;
import com.quarovex.apteka366.db.query.OfferQueries;
import com.quarovex.apteka366.db.query.OrderItemQueries;
import com.quarovex.apteka366.db.query.OrderQueries;
import com.quarovex.apteka366.db.query.ParameterQueries;
import com.quarovex.apteka366.db.query.RequestState;
import com.quarovex.apteka366.db.query.RequestStateQueries;
import com.quarovex.apteka366.db.query.SearchQueryBuilder;
import com.quarovex.apteka366.db.query.StickerQueries;
import com.quarovex.apteka366.db.query.StoreQueries;
import com.quarovex.apteka366.db.query.SubwayQueries;
import com.quarovex.apteka366.db.query.SuggestionQueries;
import com.quarovex.apteka366.repository.model.Actmatter;
import com.quarovex.apteka366.repository.model.Article;
import com.quarovex.apteka366.repository.model.City;
import com.quarovex.apteka366.repository.model.Client;
import com.quarovex.apteka366.repository.model.FavoriteItem;
import com.quarovex.apteka366.repository.model.FeedbackSituation;
import com.quarovex.apteka366.repository.model.FeedbackSubject;
import com.quarovex.apteka366.repository.model.Group;
import com.quarovex.apteka366.repository.model.Item;
import com.quarovex.apteka366.repository.model.ItemActmatter;
import com.quarovex.apteka366.repository.model.ItemBarcode;
import com.quarovex.apteka366.repository.model.ItemCity;
import com.quarovex.apteka366.repository.model.ItemGroup;
import com.quarovex.apteka366.repository.model.ItemImage;
import com.quarovex.apteka366.repository.model.ItemSticker;
import com.quarovex.apteka366.repository.model.Offer;
import com.quarovex.apteka366.repository.model.Order;
import com.quarovex.apteka366.repository.model.OrderItem;
import com.quarovex.apteka366.repository.model.Parameter;
import com.quarovex.apteka366.repository.model.Sticker;
import com.quarovex.apteka366.repository.model.Store;
import com.quarovex.apteka366.repository.model.Subway;
import com.quarovex.apteka366.repository.model.Suggestion;
import com.quarovex.apteka366.rx.AccountUtils;
import com.quarovex.apteka366.ui2.ErrorHandler;

import com.squareup.sqlbrite.BriteDatabase;
import com.squareup.sqlbrite.SqlBrite;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import rx.Completable;
import rx.Observable;
import rx.Single;
import rx.schedulers.Schedulers;

import static android.database.sqlite.SQLiteDatabase.CONFLICT_IGNORE;
import static android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE;

/**
 * This is the process-wide access point to the local database. Each read passes the tables it
 * depends on together with its SQL, so results are delivered as Rx streams. Writes run between newTransaction()
 * and end(), with end() in a finally block.
 */
public class LocalRepository {
    /**
     * Set by the first getInstance call and kept in this static field, so later calls return the
     * same object whatever Context they pass.
     */
    private static LocalRepository instance;
    /**
     * SqlBrite wrapper around DatabaseHelper; queries created from it are re-run on
     * Schedulers.io() when a table they listed changes.
     */
    private final BriteDatabase database;
    /**
     * Application context from getInstance; saveRequestError uses it to build error messages.
     */
    private final Context context;
    /**
     * Builds the item search, list, single-item and IN-list SQL together with its bind arguments,
     * configured from AppConfig.
     */
    private final SearchQueryBuilder queries;
    /**
     * Builds the offer and article SQL used by the offer and article readers.
     */
    private final ContentSqlBuilder selectionQueries;
    /**
     * Used by saveClient to add the account, by observeHasAccount to check for it and by logout to
     * remove it.
     */
    private final AccountManager accountManager;

    /**
     * Private, and called only from getInstance; the helper, SqlBrite wrapper and both query
     * builders are created once per instance.
     */
    private LocalRepository(Context context) {
        DatabaseHelper helper = new DatabaseHelper(context);
        SqlBrite sqlBrite = new SqlBrite.Builder().build();
        this.context = context;
        this.accountManager = AccountManager.get(context);
        // Passing Schedulers.io() means re-run queries are delivered on io threads, so map and
        // flatMap steps below, including the blocking sticker lookups, run there too.
        this.database = sqlBrite.wrapDatabaseHelper(helper, Schedulers.io());
        AppConfig appConfig = AppConfig.getInstance(context);
        this.queries = new SearchQueryBuilder(appConfig);
        this.selectionQueries = new ContentSqlBuilder();
    }

    /**
     * Wrapping getApplicationContext() keeps the long-lived singleton from holding on to the
     * caller's Activity or Service context.
     */
    public static LocalRepository getInstance(Context context) {
        if (instance == null) {
            instance = new LocalRepository(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Stores one batch of versioned parent rows plus their child-table rows in one transaction.
     * query.getTableName() names the parent table and getWhere() its key column. getColumns()
     * gives one child table per sublist, and getGroupBy() gives, at the same index, the column in
     * that child table that holds the parent key. Both arrays need at least getSublistCount()
     * entries, in the same order as the sublists. When query.isValid() is false, no parent keys
     * are collected and child rows are only added, never cleared first.
     */
    private <T extends Versioned> void writeEntities(Query query, ItemGroup2<T> list, int insertOnConflict, boolean skipVersion) {
        final BriteDatabase.Transaction transaction = database.newTransaction();
        try {
            // Sized from itemCount() so the key list does not grow while parents are inserted; a
            // null list is the signal, used twice below, to skip the child-row delete.
            List<Object> modifiedIds = query.isValid() ? new ArrayList<Object>(list.itemCount()) : null;
            for (T item : list.getItems()) {
                ContentValues contentValues = item.toContentValues();
                // With skipVersion the payload's version is dropped, so under CONFLICT_REPLACE the
                // re-inserted parent row gets the column's default version instead.
                if (skipVersion) contentValues.remove("version");
                database.insert(query.getTableName(), contentValues, insertOnConflict);
                // Records each parent's key value, for example real_id 10 for an item, so its old
                // child rows can be cleared. The values are later joined unquoted into an IN list.
                if (modifiedIds != null) modifiedIds.add(contentValues.get(query.getWhere()));
            }
            String[] tables = query.getColumns();
            String[] groupBy = query.getGroupBy();
            int sublistCount = list.getSublistCount();
            for (int i = 0; i < sublistCount; i++) {
                if (modifiedIds != null) {
                    // Example: saveItems with parents real_id 10 and 11 gives "item_id IN (10,11)"
                    // for item_barcode. Old barcodes of those two items are deleted before the new
                    // ones are inserted, so a barcode dropped on the server does not linger.
                    String selection = groupBy[i] + " IN (" + TextUtils.join(",", modifiedIds) + ")";
                    database.delete(tables[i], selection);
                }
                for (ContentValuesProvider item : list.getSublist(i))
                    database.insert(tables[i], item.toContentValues(), CONFLICT_REPLACE);
            }
            // Reached only if every insert and delete succeeded; an exception skips it, and end()
            // in the finally block then rolls the whole batch back.
            transaction.markSuccessful();
        } finally {
            transaction.end();
        }
    }

    /**
     * Removes every cart row, including rows with for_next_order set, unlike clearCurrentCart,
     * which keeps those. Used by clearCartAsync.
     */
    private void clearCart() {
        final BriteDatabase.Transaction transaction = database.newTransaction();
        try {
            database.delete("cart_items", null);
            transaction.markSuccessful();
        } finally {
            transaction.end();
        }
    }

    /**
     * Runs the sticker query synchronously on the calling thread with toBlocking() and takes its
     * first emitted list; the item id is bound as the query's single argument.
     */
    private List<Sticker> loadStickers(long itemId) {
        return database.createQuery("stickers", StickerQueries.stickersForItemSql, String.valueOf(itemId))
                .mapToList(StickerQueries.mapper).toBlocking().firstOrDefault(null);
    }

    /**
     * Mutates and returns the same Item, so it can be used directly inside map.
     */
    private Item attachStickers(Item item) {
        item.setStickers(loadStickers(item.getId()));
        return item;
    }

    /**
     * Issues one blocking sticker query per item: a 40-item list costs 40 extra queries on the io
     * thread that delivered it.
     */
    private List<Item> attachStickersToAll(List<Item> items) {
        for (Item item : items) {
            item.setStickers(loadStickers(item.getId()));
        }
        return items;
    }

    /**
     * Deletes the client, favorites, orders, favorite stores, search history and cart in one
     * transaction, so observers of those tables are notified once. Catalogue tables such as items
     * and groups are kept. Called from logout after the account is removed.
     */
    private void clearUserData() {
        final BriteDatabase.Transaction transaction = database.newTransaction();
        try {
            database.delete("client", null);
            database.delete("favorite_items", null);
            database.delete("orders", null);
            database.delete("favorite_stores", null);
            database.delete("search_history", null);
            database.delete("cart_items", null);
            transaction.markSuccessful();
        } finally {
            transaction.end();
        }
    }

    /**
     * Listens to the item tables as well as cart_items, because the JOIN to items means a cart row
     * counts only while its item is in the cache. distinctUntilChanged drops re-emissions from
     * item writes that leave the total unchanged; 0 is the default when no row comes back.
     */
    public Observable<Integer> observeCartCount() {
        List<String> tables = new ArrayList<>(ItemQueries.tableNames);
        tables.add("cart_items");
        return database.createQuery(tables, "SELECT SUM(cart_items.quantity) AS cart_count FROM cart_items JOIN items ON items.real_id = cart_items.item_id")
                .mapToOneOrDefault(cursor -> cursor.getInt(cursor.getColumnIndexOrThrow("cart_count")), 0)
                .distinctUntilChanged();
    }

    /**
     * Upsert keyed by uuid: the existence check runs as a separate query before the write
     * transaction, and the result picks between update and insert.
     */
    public void saveGap(Gap gap) {
        Cursor c = database.query("SELECT 1 FROM gaps WHERE gaps.uuid = ? LIMIT 1", gap.getUuid());
        boolean exists = false;
        if (c != null) {
            exists = c.getCount() > 0;
            c.close();
        }
        final BriteDatabase.Transaction transaction = database.newTransaction();
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("uuid", gap.getUuid());
            contentValues.put("table_name", gap.getTableName());
            contentValues.put("min_version", gap.getMinVersion());
            contentValues.put("max_version", gap.getMaxVersion());
            // A boolean in ContentValues is stored by SQLite as 1 or 0.
            contentValues.put("exclude_deleted", gap.isExcludeDeleted());
            if (exists) database.update("gaps", contentValues, "gaps.uuid = ? ", String.valueOf(gap.getUuid()));
            else database.insert("gaps", contentValues);
            transaction.markSuccessful();
        } finally {
            transaction.end();
        }
    }

    /**
     * distinctUntilChanged(List::equals) compares the lists element by element with City.equals,
     * so equal reloads of the cities table do not reach subscribers.
     */
    public Observable<List<City>> observeCities() {
        return database.createQuery("cities", CityQueries.activeQuery).mapToList(CityQueries.mapper).distinctUntilChanged(List::equals);
    }

    /**
     * Items are keyed by real_id, and each of the five child tables links back through item_id, in
     * the same order as the QuintSublistGroup's sublists. skipVersion is true, so stored items do
     * not take the payload's version.
     */
    public void saveItems(QuintSublistGroup<Item, ItemBarcode, ItemImage, ItemGroup, ItemActmatter, ItemSticker> list) {
        Query.QueryBuilder builder = new Query.QueryBuilder();
        builder.table("items");
        builder.where("real_id");
        builder.columns(
                "item_barcode",
                "item_image",
                "item_group",
                "item_actmatter",
                "item_sticker");
        builder.groupBy(
                "item_id",
                "item_id",
                "item_id",
                "item_id",
                "item_id");
        // CONFLICT_REPLACE lets an item already in the cache be overwritten rather than rejected.
        writeEntities(builder.build(), list, CONFLICT_REPLACE, true);
    }

    /**
     * Listens to stores, cities, current_city and favorite_stores for the store list, then
     * switchMap swaps in a fresh subways subscription each time the store list changes. Every
     * subways emission is matched to stores by storeId, which costs stores × subways comparisons.
     * The result is the same list instance each time, with its subways replaced.
     */
    public Observable<List<Store>> observeStoresWithSubways(long cityId) {
        List<String> tables = Arrays.asList("stores", "cities", "current_city", "favorite_stores");
        return database.createQuery(tables, StoreQueries.storesByCitySql, String.valueOf(cityId))
                .mapToList(StoreQueries.mapper)
                .distinctUntilChanged(List::equals)
                .switchMap(stores -> database.createQuery("subways", SubwayQueries.selectWithStores).mapToList(SubwayQueries.mapper).distinctUntilChanged()
                        .flatMap(subways -> {
                            for (Store store : stores) {
                                // The same Store objects are reused on every subways emission, so
                                // clearing first keeps subways from being appended twice.
                                store.getSubways().clear();
                                for (Subway subway : subways) {
                                    if (store.getId() == subway.getStoreId()) {
                                        store.addSubway(subway);
                                    }
                                }
                            }
                            return Observable.just(stores);
                        }))
                .doOnError(Throwable::printStackTrace);
    }

    /**
     * Public entry to writeEntities that replaces conflicting rows and keeps the payload's version
     * column.
     */
    public <T extends Versioned> void saveEntities(Query query, ItemGroup2<T> list) {
        writeEntities(query, list, CONFLICT_REPLACE, false);
    }

    /**
     * Emits null while the client table has no row, for example after logout, so subscribers must
     * handle null.
     */
    public Observable<Client> observeClient() {
        return database.createQuery("client", ClientQueries.selectQuery).mapToOneOrDefault(ClientQueries.mapper, null);
    }

    /**
     * Listens to order_statuses as well as orders, so a status change re-emits the orders list.
     */
    public Observable<List<Order>> observeOrders() {
        List<String> tables = Arrays.asList("orders", "order_statuses");
        return database.createQuery(tables, OrderQueries.completedOrdersSql)
                .mapToList(OrderQueries.mapper)
                .distinctUntilChanged(List::equals);
    }

    /**
     * Inside defer, so nothing is written until subscription, and each subscription adds another
     * row. Duplicate names are allowed here; observeSearchHistory collapses them by name.
     */
    public Completable saveSearchQuery(String query) {
        return Completable.defer(() -> {
            final BriteDatabase.Transaction transaction = database.newTransaction();
            try {
                ContentValues contentValues = new ContentValues();
                contentValues.put("name", query);
                database.insert("search_history", contentValues);
                transaction.markSuccessful();
            } finally {
                transaction.end();
            }
            return Completable.complete();
        });
    }

    /**
     * Uses SqlBrite's mapToOne: while the query finds no row nothing is emitted, and more than one
     * row is an error.
     */
    public Observable<City> observeCurrentCity() {
        return database.createQuery("cities", CityQueries.currentQuery).mapToOne(CityQueries.mapper);
    }

    /**
     * The SQL and its bind arguments both come from the same builder call with text and null, so
     * the placeholders and arguments stay in step. Stickers are attached after
     * distinctUntilChanged, so an equal re-emission does not repeat the sticker queries.
     */
    public Observable<List<Item>> searchItems(String text) {
        return database.createQuery(ItemQueries.tableNames, queries.buildNameLikeQuery(text, null), queries.buildLikeArgs(text, null))
                .mapToList(ItemQueries.itemNoRootGroupMapper)
                .distinctUntilChanged(List::equals)
                .map(items -> attachStickersToAll(items));
    }

    /**
     * tableName and where are placed directly into the SQL, so where must be a complete clause or
     * empty; for example ("items", "WHERE x = 1") gives "SELECT MAX(version) FROM items WHERE x =
     * 1". MAX over no rows, or over only NULL versions, yields NULL, which the mapper passes on as
     * null. first().toSingle() takes the current value only and stops listening.
     */
    public Single<Long> getMaxVersion(String tableName, String where) {
        String sql = "SELECT MAX(version) FROM " + tableName + " " + where;
        return database.createQuery(tableName, sql)
                .mapToOne(c -> {
                    if (!c.isNull(0)) return c.getLong(0);
                    else return null;
                }).first().toSingle();
    }

    /**
     * Runs on subscription. In one transaction it drops the cart, groups, city availability and
     * group links together with those tables' requests_state rows, then points current_city at the
     * new id. The update has no where clause, so it changes every current_city row.
     */
    public Completable changeCity(long cityId) {
        return Completable.defer(() -> {
            final BriteDatabase.Transaction transaction = database.newTransaction();
            try {
                database.delete("cart_items", null);
                database.delete("groups", null);
                // Clearing the requests_state row together with the data means no loaded flag or
                // stored error remains for a table that is now empty.
                database.delete("requests_state", "table_name = 'groups'");
                database.delete("items_in_cities", null);
                database.delete("requests_state", "table_name = 'items_in_cities'");
                database.delete("item_group", null);
                database.delete("requests_state", "table_name = 'item_group'");
                ContentValues contentValues = new ContentValues();
                contentValues.put("city_id", cityId);
                database.update("current_city", contentValues, null);
                transaction.markSuccessful();
            } finally {
                transaction.end();
            }
            return Completable.complete();
        });
    }

    /**
     * The builder puts the filter selection and the from/to strings into the SQL itself; groupId
     * is the single bound argument.
     */
    public Observable<List<Item>> observeFilteredItems(long groupId, FilterSelection filterSelection,
            String from, String to) {
        return database.createQuery(ItemQueries.tableNames,
                        queries.buildItemGroupQuery(filterSelection, from, to),
                        String.valueOf(groupId))
                .mapToList(ItemQueries.itemNoRootGroupMapper)
                .distinctUntilChanged(List::equals)
                .map(items -> attachStickersToAll(items));
    }

    /**
     * Sets keep_visible to 1 only on favorites with is_deleted = 0; hideFavorites clears the flag
     * on every row, deleted or not.
     */
    public Completable showFavorites() {
        return Completable.defer(() -> {
            final BriteDatabase.Transaction transaction = database.newTransaction();
            try {
                ContentValues contentValues = new ContentValues();
                contentValues.put("keep_visible", 1);
                database.update("favorite_items", contentValues,
                        "is_deleted = 0");
                transaction.markSuccessful();
            } finally {
                transaction.end();
            }
            return Completable.complete();
        });
    }

    /**
     * Emits the rows of ItemQueries.favoriteItemsQuery mapped as items, with stickers attached
     * after equal lists are dropped.
     */
    public Observable<List<Item>> observeItems() {
        return database.createQuery(ItemQueries.tableNames, ItemQueries.favoriteItemsQuery)
                .mapToList(ItemQueries.itemNoRootGroupMapper)
                .distinctUntilChanged(List::equals)
                .map(items -> attachStickersToAll(items));
    }

    /**
     * Writes the failure into the existing requests_state row for tableName. An ApiError fills
     * error and action; any other throwable fills error and throwable. Columns not set in a call
     * keep their earlier values. If saveRequestState has not created the row, the update matches
     * nothing and the error is not stored.
     */
    public void saveRequestError(String tableName, Throwable throwable) {
        final BriteDatabase.Transaction transaction = database.newTransaction();
        try {
            ContentValues contentValues = new ContentValues();
            ApiError apiError = ApiError.parseError(throwable);
            if (apiError != null) {
                contentValues.put("error", apiError.getMessage());
                contentValues.put("action", apiError.getAction());
            } else {
                contentValues.put("error", ErrorHandler.getErrorMessage(context, throwable));
                contentValues.put("throwable", ErrorHandler.getErrorName(throwable));
            }
            database.update("requests_state", contentValues,
                    "requests_state.table_name = ? ", tableName);
            transaction.markSuccessful();
        } finally {
            transaction.end();
        }
    }

    /**
     * subjectId is appended to the SQL text rather than bound, so bySubjectQuery has to end where
     * a number can follow; subject 5 adds "5" to its end.
     */
    public Observable<List<FeedbackSituation>> observeFeedbackSituations(long subjectId) {
        return database.createQuery("feedback_situations_table", FeedbackSituationQueries.bySubjectQuery + subjectId)
                .mapToList(FeedbackSituationQueries.mapper).distinctUntilChanged(List::equals);
    }

    /**
     * Like saveRequestError, this changes only an existing requests_state row, so saveRequestState
     * must have run for the table first.
     */
    public void markRequestLoaded(String tableName) {
        final BriteDatabase.Transaction transaction = database.newTransaction();
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("loaded", 1);
            database.update("requests_state", contentValues,
                    "requests_state.table_name = ? ", tableName);
            transaction.markSuccessful();
        } finally {
            transaction.end();
        }
    }

    /**
     * The only trigger table is feedback_subjects_table; writes to other tables do not re-run this
     * query.
     */
    public Observable<List<FeedbackSubject>> observeFeedbackSubjects() {
        return database.createQuery(Collections.singletonList("feedback_subjects_table"), FeedbackSubjectQueries.sortedQuery)
                .mapToList(FeedbackSubjectQueries.mapper).distinctUntilChanged(List::equals);
    }

    /**
     * where must hold exactly one placeholder, which receives id; for example ("item_image",
     * "item_image.item_id = ?", 7, rows) clears item 7's images and inserts the new rows. Version
     * is stripped from each row, and the delete and inserts share one transaction, so readers
     * never see the table half rebuilt.
     */
    public void replaceChildRows(String tableName, String where, long id, List<ContentValuesProvider> rows) {
        final BriteDatabase.Transaction transaction = database.newTransaction();
        try {
            database.delete(tableName, where, String.valueOf(id));
            for (ContentValuesProvider provider : rows) {
                ContentValues values = provider.toContentValues();
                values.remove("version");
                database.insert(tableName, values, CONFLICT_REPLACE);
            }
            transaction.markSuccessful();
        } finally {
            transaction.end();
        }
    }

    /**
     * Fills one FilterSelection for a group through six chained flatMap stages: three id/name
     * lists, the set of leaf groups (is_last = 1), and two price queries. Each stage waits for its
     * query's first emission before the next stage subscribes, so the first FilterSelection to
     * come out has all six parts set. Every query keeps only items with available_count > 0 in the
     * current city. A row in items_in_cities with a negative city_id matches whichever city is
     * current. All stages listen to ItemQueries.tableNames.
     */
    public Observable<FilterSelection> observeGroupFilters(long groupId) {
        return Observable.just(new FilterSelection())
                .flatMap(filterSelection -> database.createQuery(ItemQueries.tableNames,
                        "SELECT DISTINCT substance.real_id, substance.name FROM substance " +
                        "JOIN items_in_cities ON items_in_cities.item_id = items.real_id " +
                        "JOIN current_city AS c1 ON items_in_cities.city_id < 0 OR c1.city_id = items_in_cities.city_id " +
                        "JOIN items ON items.substance_form_id = substance.real_id " +
                        "JOIN item_group ON item_group.item_id = items.real_id " +
                        "WHERE item_group.group_id = ? AND available_count > 0", String.valueOf(groupId))
                        .mapToList(FilterQueries.mapper)
                        .distinctUntilChanged(List::equals)
                        .flatMap(substances -> {
                            filterSelection.setBrands(substances);
                            // Passing on the same mutated instance lets later stages add their
                            // parts; subscribers hold one object that the stages keep writing to.
                            return Observable.just(filterSelection);
                        }))
                .flatMap(filterSelection -> database.createQuery(ItemQueries.tableNames,
                        " SELECT DISTINCT actmatters.real_id, actmatters.name FROM actmatters " +
                        "JOIN items_in_cities ON items_in_cities.item_id = items.real_id " +
                        "JOIN current_city AS c1 ON items_in_cities.city_id < 0 OR c1.city_id = items_in_cities.city_id " +
                        "JOIN item_actmatter ON item_actmatter.actmatter_id = actmatters.real_id " +
                        "JOIN items ON item_actmatter.item_id = items.real_id " +
                        "JOIN item_group ON item_group.item_id = items.real_id " +
                        "WHERE item_group.group_id = ? AND available_count > 0  " +
                        "ORDER BY actmatters.name ASC", String.valueOf(groupId))
                        .mapToList(FilterQueries.mapper)
                        .distinctUntilChanged(List::equals)
                        .flatMap(brands -> {
                            filterSelection.setForms(brands);
                            return Observable.just(filterSelection);
                        }))
                .flatMap(filterSelection -> database.createQuery(ItemQueries.tableNames,
                        "SELECT DISTINCT brands.real_id, brands.name FROM brands " +
                        "JOIN items_in_cities ON items_in_cities.item_id = items.real_id " +
                        "JOIN current_city AS c1 ON items_in_cities.city_id < 0 OR c1.city_id = items_in_cities.city_id " +
                        "JOIN items ON items.brand_id = brands.real_id " +
                        "JOIN item_group ON item_group.item_id = items.real_id " +
                        "WHERE item_group.group_id = ? AND available_count > 0", String.valueOf(groupId))
                        .mapToList(FilterQueries.mapper)
                        .distinctUntilChanged(List::equals)
                        .flatMap(brands -> {
                            filterSelection.setCountries(brands);
                            return Observable.just(filterSelection);
                        }))
                .flatMap(filterSelection -> database.createQuery(ItemQueries.tableNames,
                        "SELECT DISTINCT groups.real_id, groups.name FROM groups " +
                        "JOIN item_group ON groups.real_id = item_group.group_id " +
                        "WHERE item_group.item_id IN ( " +
                        "SELECT DISTINCT items.real_id FROM items " +
                        "JOIN items_in_cities ON items_in_cities.item_id = items.real_id " +
                        "JOIN current_city as c1 ON items_in_cities.city_id < 0 OR c1.city_id = items_in_cities.city_id " +
                        "JOIN item_group ON item_group.item_id = items.real_id " +
                        "WHERE item_group.group_id = ? AND items_in_cities.available_count > 0) AND groups.is_last = 1 " +
                        "ORDER BY groups.name ASC", String.valueOf(groupId))
                        .mapToList(FilterQueries.mapper).distinctUntilChanged().flatMap(brands -> {
                            filterSelection.setActiveSubs(brands);
                            return Observable.just(filterSelection);
                        }))
                .flatMap(filterSelection -> database.createQuery(ItemQueries.tableNames,
                        "SELECT MIN(items_in_cities.price) AS price FROM items_in_cities " +
                        "JOIN items ON items_in_cities.item_id = items.real_id " +
                        "AND items_in_cities.available_count > 0  " +
                        "JOIN item_group ON item_group.item_id = items.real_id " +
                        "WHERE item_group.group_id = ?", String.valueOf(groupId))
                        .mapToOne(ItemQueries.priceMapper).distinctUntilChanged().flatMap(maxPrice -> {
                            filterSelection.setMaxPriceBound(maxPrice);
                            filterSelection.setMaxPrice(maxPrice);
                            return Observable.just(filterSelection);
                        }))
                .flatMap(filterSelection -> database.createQuery(ItemQueries.tableNames,
                        "SELECT MAX(items_in_cities.price) AS price FROM items_in_cities " +
                        "JOIN items ON items_in_cities.item_id = items.real_id " +
                        "AND items_in_cities.available_count > 0  " +
                        "JOIN item_group ON item_group.item_id = items.real_id " +
                        "WHERE item_group.group_id = ?", String.valueOf(groupId))
                        .mapToOne(ItemQueries.priceMapper).distinctUntilChanged().flatMap(minPrice -> {
                            filterSelection.setMinPriceBound(minPrice);
                            filterSelection.setMinPrice(minPrice);
                            return Observable.just(filterSelection);
                        }));
    }

    /**
     * Same chained pattern as observeGroupFilters, with five stages and no leaf-group stage, so
     * setActiveSubs is never called here. The substance and brand stages join groups and require
     * groups.real_id to be the given id and groups.is_deleted = 0, while the other stages filter
     * on item_group.group_id.
     */
    public Observable<FilterSelection> observeGroupFiltersByGroup(long groupId) {
        return Observable.just(new FilterSelection())
                .flatMap(filterSelection -> database.createQuery(ItemQueries.tableNames,
                        "SELECT DISTINCT substance.real_id, substance.name FROM substance " +
                        "JOIN items_in_cities ON items_in_cities.item_id = items.real_id " +
                        "JOIN current_city AS c1 ON items_in_cities.city_id < 0 OR c1.city_id = items_in_cities.city_id " +
                        "JOIN items ON items.substance_form_id = substance.real_id " +
                        "JOIN item_group ON item_group.item_id = items.real_id " +
                        "JOIN groups ON item_group.group_id = groups.real_id " +
                        "WHERE groups.real_id = ? AND available_count > 0 AND groups.is_deleted == 0 " +
                        "ORDER BY groups.name ASC", String.valueOf(groupId))
                        .mapToList(FilterQueries.mapper)
                        .distinctUntilChanged(List::equals)
                        .flatMap(substances -> {
                            filterSelection.setBrands(substances);
                            return Observable.just(filterSelection);
                        }))
                .flatMap(filterSelection -> database.createQuery(ItemQueries.tableNames,
                        " SELECT DISTINCT actmatters.real_id, actmatters.name FROM actmatters " +
                        "JOIN items_in_cities ON items_in_cities.item_id = items.real_id " +
                        "JOIN current_city AS c1 ON items_in_cities.city_id < 0 OR c1.city_id = items_in_cities.city_id " +
                        "JOIN item_actmatter ON item_actmatter.actmatter_id = actmatters.real_id " +
                        "JOIN items ON item_actmatter.item_id = items.real_id " +
                        "JOIN item_group ON item_group.item_id = items.real_id " +
                        "WHERE item_group.group_id = ? AND available_count > 0  " +
                        "ORDER BY actmatters.name ASC", String.valueOf(groupId))
                        .mapToList(FilterQueries.mapper)
                        .distinctUntilChanged(List::equals)
                        .flatMap(brands -> {
                            filterSelection.setForms(brands);
                            return Observable.just(filterSelection);
                        }))
                .flatMap(filterSelection -> database.createQuery(ItemQueries.tableNames,
                        "SELECT DISTINCT brands.real_id, brands.name FROM brands " +
                        "JOIN items_in_cities ON items_in_cities.item_id = items.real_id " +
                        "JOIN current_city AS c1 ON items_in_cities.city_id < 0 OR c1.city_id = items_in_cities.city_id " +
                        "JOIN items ON items.brand_id = brands.real_id " +
                        "JOIN item_group ON item_group.item_id = items.real_id " +
                        "JOIN groups ON item_group.group_id = groups.real_id " +
                        "WHERE groups.real_id = ? AND available_count > 0 AND groups.is_deleted == 0 " +
                        "ORDER BY groups.name ASC", String.valueOf(groupId))
                        .mapToList(FilterQueries.mapper)
                        .distinctUntilChanged(List::equals)
                        .flatMap(brands -> {
                            filterSelection.setCountries(brands);
                            return Observable.just(filterSelection);
                        }))
                .flatMap(filterSelection -> database.createQuery(ItemQueries.tableNames,
                        "SELECT MIN(items_in_cities.price) AS price FROM items_in_cities " +
                        "JOIN items ON items_in_cities.item_id = items.real_id " +
                        "AND items_in_cities.available_count > 0  " +
                        "JOIN item_group ON item_group.item_id = items.real_id " +
                        "WHERE item_group.group_id = ?", String.valueOf(groupId))
                        .mapToOne(ItemQueries.priceMapper).distinctUntilChanged()
                        .flatMap(maxPrice -> {
                            filterSelection.setMaxPriceBound(maxPrice);
                            filterSelection.setMaxPrice(maxPrice);
                            return Observable.just(filterSelection);
                        }))
                .flatMap(filterSelection -> database.createQuery(ItemQueries.tableNames,
                        "SELECT MAX(items_in_cities.price) AS price FROM items_in_cities " +
                        "JOIN items ON items_in_cities.item_id = items.real_id " +
                        "AND items_in_cities.available_count > 0  " +
                        "JOIN item_group ON item_group.item_id = items.real_id " +
                        "WHERE item_group.group_id = ?", String.valueOf(groupId))
                        .mapToOne(ItemQueries.priceMapper).distinctUntilChanged()
                        .flatMap(minPrice -> {
                            filterSelection.setMinPriceBound(minPrice);
                            filterSelection.setMinPrice(minPrice);
                            return Observable.just(filterSelection);
                        }));
    }

    /**
     * Same chained pattern keyed by offer: items are reached through offer_items, and the
     * actmatter stage also drops rows with actmatters.is_deleted set. As in observeGroupFilters,
     * every stage filters to items available in the current city.
     */
    public Observable<FilterSelection> observeOfferFilters(long offerId) {
        return Observable.just(new FilterSelection())
                .flatMap(filterSelection -> database.createQuery(ItemQueries.tableNames,
                        "SELECT DISTINCT substance.real_id, substance.name FROM substance " +
                        "JOIN items_in_cities ON items_in_cities.item_id = items.real_id " +
                        "JOIN current_city AS c1 ON items_in_cities.city_id < 0 OR c1.city_id = items_in_cities.city_id " +
                        "JOIN items ON items.substance_form_id = substance.real_id " +
                        "JOIN offer_items ON offer_items.item_id = items.real_id " +
                        "JOIN offers ON offer_items.offer_id = offers.real_id " +
                        "WHERE offers.real_id = ? AND available_count > 0", String.valueOf(offerId))
                        .mapToList(FilterQueries.mapper)
                        .distinctUntilChanged(List::equals)
                        .flatMap(substances -> {
                            filterSelection.setBrands(substances);
                            return Observable.just(filterSelection);
                        }))
                .flatMap(filterSelection -> database.createQuery(ItemQueries.tableNames,
                        " SELECT DISTINCT actmatters.real_id, actmatters.name FROM actmatters " +
                        "JOIN items_in_cities ON items_in_cities.item_id = items.real_id " +
                        "JOIN current_city AS c1 ON items_in_cities.city_id < 0 OR c1.city_id = items_in_cities.city_id " +
                        "JOIN item_actmatter ON item_actmatter.actmatter_id = actmatters.real_id " +
                        "JOIN items ON item_actmatter.item_id = items.real_id " +
                        "JOIN offer_items ON offer_items.item_id = items.real_id " +
                        "JOIN offers ON offer_items.offer_id = offers.real_id " +
                        "WHERE offers.real_id = ? AND available_count > 0 AND actmatters.is_deleted == 0 " +
                        "ORDER BY actmatters.name ASC", String.valueOf(offerId))
                        .mapToList(FilterQueries.mapper)
                        .distinctUntilChanged(List::equals)
                        .flatMap(brands -> {
                            filterSelection.setForms(brands);
                            return Observable.just(filterSelection);
                        }))
                .flatMap(filterSelection -> database.createQuery(ItemQueries.tableNames,
                        "SELECT DISTINCT brands.real_id, brands.name FROM brands " +
                        "JOIN items_in_cities ON items_in_cities.item_id = items.real_id " +
                        "JOIN current_city AS c1 ON items_in_cities.city_id < 0 OR c1.city_id = items_in_cities.city_id " +
                        "JOIN items ON items.brand_id = brands.real_id " +
                        "JOIN offer_items ON offer_items.item_id = items.real_id " +
                        "JOIN offers ON offer_items.offer_id = offers.real_id " +
                        "WHERE offers.real_id = ? AND available_count > 0", String.valueOf(offerId))
                        .mapToList(FilterQueries.mapper)
                        .distinctUntilChanged(List::equals)
                        .flatMap(brands -> {
                            filterSelection.setCountries(brands);
                            return Observable.just(filterSelection);
                        }))
                .flatMap(filterSelection -> database.createQuery(ItemQueries.tableNames,
                        "SELECT DISTINCT groups.real_id, groups.name FROM groups " +
                        "JOIN item_group ON groups.real_id = item_group.group_id " +
                        "WHERE item_group.item_id IN ( " +
                        "SELECT DISTINCT items.real_id FROM items " +
                        "JOIN items_in_cities ON items_in_cities.item_id = items.real_id " +
                        "JOIN current_city as c1 ON items_in_cities.city_id < 0 OR c1.city_id = items_in_cities.city_id " +
                        "JOIN offer_items ON offer_items.item_id = items.real_id " +
                        "JOIN offers ON offer_items.offer_id = offers.real_id " +
                        "WHERE offers.real_id = ? AND items_in_cities.available_count > 0) AND groups.is_last = 1 " +
                        "ORDER BY groups.name ASC", String.valueOf(offerId))
                        .mapToList(FilterQueries.mapper).distinctUntilChanged(List::equals).flatMap(brands -> {
                            filterSelection.setActiveSubs(brands);
                            return Observable.just(filterSelection);
                        }))
                .flatMap(filterSelection -> database.createQuery(ItemQueries.tableNames,
                        "SELECT MIN(items_in_cities.price) AS price FROM items_in_cities " +
                        "JOIN items ON items_in_cities.item_id = items.real_id " +
                        "AND items_in_cities.available_count > 0  " +
                        "JOIN offer_items ON offer_items.item_id = items.real_id " +
                        "JOIN offers ON offer_items.offer_id = offers.real_id " +
                        "WHERE offers.real_id = ?", String.valueOf(offerId))
                        .mapToOne(ItemQueries.priceMapper).distinctUntilChanged().flatMap(maxPrice -> {
                            filterSelection.setMaxPriceBound(maxPrice);
                            filterSelection.setMaxPrice(maxPrice);
                            return Observable.just(filterSelection);
                        }))
                .flatMap(filterSelection -> database.createQuery(ItemQueries.tableNames,
                        "SELECT MAX(items_in_cities.price) AS price FROM items_in_cities " +
                        "JOIN items ON items_in_cities.item_id = items.real_id " +
                        "AND items_in_cities.available_count > 0  " +
                        "JOIN offer_items ON offer_items.item_id = items.real_id " +
                        "JOIN offers ON offer_items.offer_id = offers.real_id " +
                        "WHERE offers.real_id = ?", String.valueOf(offerId))
                        .mapToOne(ItemQueries.priceMapper).distinctUntilChanged().flatMap(minPrice -> {
                            filterSelection.setMinPriceBound(minPrice);
                            filterSelection.setMinPrice(minPrice);
                            return Observable.just(filterSelection);
                        }));
    }

    /**
     * A one-off snapshot: first() takes the current gaps for the table and stops listening, so
     * later gap writes are not seen by this Single.
     */
    public Single<List<Gap>> getGaps(String tableName) {
        return database.createQuery("gaps", GapQueries.selectByTable, tableName)
                .mapToList(GapQueries.mapper)
                .first()
                .toSingle();
    }

    /**
     * Uses itemMapper where the other list readers use itemNoRootGroupMapper, with SQL from
     * buildItemGroupAllQuery; groupId is the single bound argument.
     */
    public Observable<List<Item>> observeItemsSorted(long groupId, FilterSelection filterSelection,
            String from, String to) {
        return database.createQuery(ItemQueries.tableNames,
                        queries.buildItemGroupAllQuery(filterSelection, from, to),
                        String.valueOf(groupId))
                .mapToList(ItemQueries.itemMapper)
                .distinctUntilChanged(List::equals)
                .map(items -> attachStickersToAll(items));
    }

    /**
     * Listens to groups only; parentId is bound into GroupQueries.selectByParent.
     */
    public Observable<List<Group>> observeChildGroups(long parentId) {
        return database.createQuery("groups", GroupQueries.selectByParent, String.valueOf(parentId))
                .mapToList(GroupQueries.mapper)
                .distinctUntilChanged(List::equals);
    }

    /**
     * Emits every image row for the item, bound by id, mapped by ItemImageMapper.
     */
    public Observable<List<ItemImage>> observeItemImages(long itemId) {
        return database.createQuery("item_image", "SELECT * FROM item_image WHERE item_image.item_id = ?", String.valueOf(itemId))
                .mapToList(ItemImageMapper.itemImageMapper)
                .distinctUntilChanged(List::equals);
    }

    /**
     * For each emitted item, runs a synchronous actmatter lookup, then drops equal items and
     * finally attaches stickers. concatMap keeps the results in emission order.
     */
    public Observable<Item> observeItem(long itemId) {
        return database.createQuery(ItemQueries.tableNames, queries.buildSingleItemQuery(), String.valueOf(itemId))
                .mapToOne(ItemQueries.itemNoRootGroupMapper)
                .concatMap(item -> {
                    // The item id is appended to actmattersByItemIdSql, so that SQL must end where
                    // a number can follow.
                    Cursor cursor = database.query(ItemActmatterQueries.actmattersByItemIdSql + item.getId());
                    // Only the first row is read, so at most one actmatter is added per emission,
                    // with 0L as its third field; the cursor is closed whether or not a row was
                    // found.
                    if (cursor != null && cursor.moveToFirst()) {
                        long id = cursor.getLong(cursor.getColumnIndexOrThrow("real_id"));
                        String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                        item.addActMatters(new Actmatter(id, name, 0L));
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    return Observable.just(item);
                }).distinctUntilChanged()
                .map(item -> attachStickers(item));
    }

    /**
     * Unlike observeItem, this attaches no actmatters or stickers, and emits null while the item
     * is missing.
     */
    public Observable<Item> observeItemById(Long itemId) {
        return database.createQuery(ItemQueries.tableNames, queries.buildSingleItemQuery(), String.valueOf(itemId))
                .mapToOneOrDefault(ItemQueries.itemNoRootGroupMapper, null);
    }

    /**
     * Delegates with filtered = false.
     */
    public Observable<List<Item>> observeItemsByIds(List<Long> ids) {
        return observeItemsByIdsFiltered(ids, false);
    }

    /**
     * Binds one argument per id, and buildInQuery gets the same count, so placeholders and
     * arguments match. There is no distinctUntilChanged here, so every change to an item table
     * re-emits and re-queries stickers.
     */
    public Observable<List<Item>> observeItemsByIdsFiltered(List<Long> ids, boolean filtered) {
        String[] args = new String[ids.size()];
        for (int i = 0; i < args.length; i++) args[i] = String.valueOf(ids.get(i));
        if (ids.size() > 0) {
            return database.createQuery(ItemQueries.tableNames, queries.buildInQuery(args.length, filtered), args)
                    .mapToList(ItemQueries.itemNoRootGroupMapper)
                    .map(items -> attachStickersToAll(items));
        } else {
            // Observable.from over an empty list completes without emitting, so callers with no
            // ids get no list at all rather than an empty one; saveItemsInCitiesAndFetch returns
            // an empty list instead.
            return Observable.from(new ArrayList<>());
        }
    }

    /**
     * First loads the items for the ids, then builds an IN list from the ids of the items actually
     * found. It subscribes to their actmatter links and passes those with the loaded items to
     * ItemActmatterBinder, then attaches stickers. Each new item list starts another inner query
     * through flatMap.
     */
    public Observable<List<Item>> observeActmattersForItems(List<Long> ids) {
        String[] args = new String[ids.size()];
        for (int i = 0; i < args.length; i++) args[i] = String.valueOf(ids.get(i));
        return database.createQuery(ItemQueries.tableNames, queries.buildInQuery(args.length, false), args)
                .mapToList(ItemQueries.itemNoRootGroupMapper)
                .distinctUntilChanged(List::equals)
                .flatMap(items -> {
                    if (items.size() > 0) {
                        StringBuilder builder = new StringBuilder("IN (");
                        // Example: loaded items with ids 3 and 8 produce "IN (3,8)", appended
                        // unquoted to the actmatter SQL.
                        builder.append(String.valueOf(items.get(0).getId()));
                        for (int i = 1; i < items.size(); i++) {
                            builder.append(",");
                            builder.append(String.valueOf(items.get(i).getId()));
                        }
                        builder.append(")");
                        // The inner query lists only actmatters as its trigger table.
                        return database.createQuery("actmatters", "" +
                                        "SELECT actmatters.real_id AS actmatter_id, items.real_id AS item_id FROM actmatters " +
                                        "JOIN items_in_cities ON items_in_cities.item_id = items.real_id " +
                                        "JOIN current_city AS c1 ON items_in_cities.city_id < 0 OR c1.city_id = items_in_cities.city_id " +
                                        "JOIN item_actmatter ON item_actmatter.actmatter_id = actmatters.real_id " +
                                        "JOIN items ON item_actmatter.item_id = items.real_id " +
                                        "JOIN item_group ON item_group.item_id = items.real_id " +
                                        "WHERE item_actmatter.item_id " + builder.toString())
                                .mapToList(ItemActmatterQueries.mapper)
                                .distinctUntilChanged(List::equals)
                                .flatMap(new ItemActmatterBinder(this, items))
                                .map(list -> attachStickersToAll(list));
                    } else {
                        // No items found means no IN list to build, so an empty list is emitted
                        // directly.
                        return Observable.just(new ArrayList<>());
                    }
                });
    }

    /**
     * Emits favorite rows as stored, including rows flagged deleted if FavoriteItemQueries.query
     * keeps them.
     */
    public Observable<List<FavoriteItem>> observeFavoriteItems() {
        return database.createQuery("favorite_items", FavoriteItemQueries.query)
                .mapToList(FavoriteItemQueries.mapper)
                .distinctUntilChanged(List::equals);
    }

    public Observable<List<Offer>> observeOffers() {
        // offersQuery(true) here and offersQuery(false) in observeActiveOffers build two different
        // offer queries from the same builder.
        return database.createQuery("offers", selectionQueries.offersQuery(true))
                .mapToList(OfferQueries.mapper)
                .distinctUntilChanged(List::equals);
    }

    /**
     * Two passes: every listed item's rows are deleted before any insert. A list holding the same
     * item twice therefore keeps both inserted rows under CONFLICT_REPLACE instead of deleting the
     * first on the second pass. Version is stripped, and afterwards keep_visible is set to 1 on
     * all non-deleted favorites.
     */
    public void replaceFavorites(List<FavoriteItem> list) {
        final BriteDatabase.Transaction transaction = database.newTransaction();
        try {
            for (FavoriteItem item : list) {
                database.delete("favorite_items", "favorite_items.item_id = ? ", String.valueOf(item.getItemId()));
            }
            for (ContentValuesProvider provider : list) {
                ContentValues contentValues = provider.toContentValues();
                contentValues.remove("version");
                database.insert("favorite_items", contentValues, CONFLICT_REPLACE);
            }
            ContentValues contentValues = new ContentValues();
            contentValues.put("keep_visible", 1);
            database.update("favorite_items", contentValues, "is_deleted = 0");
            transaction.markSuccessful();
        } finally {
            transaction.end();
        }
    }

    /**
     * mapToOne emits nothing while the offer id has no row.
     */
    public Observable<Offer> observeOffer(long id) {
        return database.createQuery("offers", selectionQueries.offerByIdQuery(), String.valueOf(id))
                .mapToOne(OfferQueries.mapper)
                .distinctUntilChanged();
    }

    /**
     * Runs on subscription: replaces the city availability rows of the given items, then switches
     * to a live stream of the first id's item. The ids are joined unquoted into the delete, so [5,
     * 9] gives "items_in_cities.item_id IN (5,9)".
     */
    public Observable<Item> replaceItemCities(List<Long> ids, List<ItemCity> list) {
        return Observable.just(ids).flatMap(idList -> {
            final BriteDatabase.Transaction transaction = database.newTransaction();
            database.delete("items_in_cities", "items_in_cities.item_id IN (" + TextUtils.join(",", ids) + ")");
            try {
                for (ContentValuesProvider provider : list) {
                    ContentValues values = provider.toContentValues();
                    database.insert("items_in_cities", values, CONFLICT_REPLACE);
                }
                transaction.markSuccessful();
            } finally {
                transaction.end();
            }
            // Only the first id is observed afterwards; an empty id list emits a single null.
            if (ids.size() > 0)
                return observeItemById(ids.get(0));
            else
                return Observable.just(null);
        });
    }

    /**
     * Listens to ItemQueries.tableNames and maps each offer_items row to its item id.
     */
    public Observable<List<Long>> observeOfferItemIds(long offerId) {
        return database.createQuery(ItemQueries.tableNames, "SELECT item_id FROM offer_items WHERE offer_id = ?", String.valueOf(offerId))
                .mapToList(ItemIdMapper.itemIdMapper)
                .distinctUntilChanged(List::equals);
    }

    /**
     * Two passes, as in replaceFavorites: all availability rows of every listed item are removed
     * first, so two ItemCity entries for one item (two cities) both survive the inserts that
     * follow.
     */
    public void upsertItemCities(List<ItemCity> list) {
        final BriteDatabase.Transaction transaction = database.newTransaction();
        try {
            for (ItemCity city : list) {
                database.delete("items_in_cities", "items_in_cities.item_id = ? ", String.valueOf(city.getItemId()));
            }
            for (ContentValuesProvider provider : list) {
                ContentValues values = provider.toContentValues();
                database.insert("items_in_cities", values, CONFLICT_REPLACE);
            }
            transaction.markSuccessful();
        } finally {
            transaction.end();
        }
    }

    /**
     * The single bound argument, named groupId here, fills the placeholder of buildOffersQuery's
     * SQL; filters and from/to are built into the SQL text.
     */
    public Observable<List<Item>> observeOfferItemsSorted(long groupId,
            FilterSelection filterSelection, String from, String to) {
        return database.createQuery(ItemQueries.tableNames,
                        queries.buildOffersQuery(filterSelection, from, to),
                        String.valueOf(groupId))
                .mapToList(ItemQueries.itemNoRootGroupMapper)
                .distinctUntilChanged(List::equals)
                .map(items -> attachStickersToAll(items));
    }

    /**
     * Delegates with filtered = false.
     */
    public Observable<List<Item>> saveItemsInCities(List<Long> ids, List<ItemCity> list) {
        return saveItemsInCitiesAndFetch(ids, list, false);
    }

    public Observable<List<Offer>> observeActiveOffers() {
        return database.createQuery("offers", selectionQueries.offersQuery(false))
                .mapToList(OfferQueries.mapper)
                .distinctUntilChanged(List::equals);
    }

    /**
     * Same replace step as replaceItemCities, then it observes all the given ids through
     * observeItemsByIdsFiltered with the filtered flag.
     */
    public Observable<List<Item>> saveItemsInCitiesAndFetch(List<Long> ids, List<ItemCity> list, boolean filtered) {
        return Observable.just(ids).flatMap(idList -> {
            final BriteDatabase.Transaction transaction = database.newTransaction();
            database.delete("items_in_cities", "items_in_cities.item_id IN (" + TextUtils.join(",", ids) + ")");
            try {
                for (ContentValuesProvider provider : list) {
                    ContentValues values = provider.toContentValues();
                    database.insert("items_in_cities", values, CONFLICT_REPLACE);
                }
                transaction.markSuccessful();
            } finally {
                transaction.end();
            }
            // An empty id list emits one empty list, not the empty completion that
            // observeItemsByIdsFiltered would give.
            if (ids.size() > 0)
                return observeItemsByIdsFiltered(ids, filtered);
            else
                return Observable.just(Collections.emptyList());
        });
    }

    /**
     * Listens to orders only, so a status change alone does not re-emit this order.
     */
    public Observable<Order> observeOrder(long orderId) {
        List<String> tables = Collections.singletonList("orders");
        return database.createQuery(tables, OrderQueries.orderByIdSql, String.valueOf(orderId))
                .mapToOne(OrderQueries.mapper);
    }

    /**
     * Runs on subscription in one transaction. An existing cart row is updated for a positive
     * quantity and deleted for zero or less. A missing row is inserted with the given quantity,
     * marked for_next_order = 0, and priced from the current city's availability row. Example:
     * setting 0 for an item not in the cart inserts a row with quantity 0, which
     * removeEmptyCartItems later deletes.
     */
    public Completable setCartQuantity(long itemId, int quantity) {
        return Completable.defer(() -> {
            final BriteDatabase.Transaction transaction = database.newTransaction();
            try {
                Cursor cursor = database.query("SELECT quantity FROM cart_items WHERE item_id = ? ", String.valueOf(itemId));
                if (cursor != null && cursor.moveToFirst()) {
                    if (quantity > 0) {
                        ContentValues values = new ContentValues();
                        values.put("quantity", quantity);
                        database.update("cart_items", values, "item_id = ?", String.valueOf(itemId));
                    } else {
                        database.delete("cart_items", "item_id = ?", String.valueOf(itemId));
                    }
                } else {
                    ContentValues values = new ContentValues();
                    values.put("item_id", itemId);
                    values.put("quantity", quantity);
                    values.put("for_next_order", 0);
                    // This join needs an exact city match, unlike the read queries that also
                    // accept negative city ids, and only the first row is used.
                    Cursor c = database.query("" +
                                    "SELECT items_in_cities.price,discount_price"
                                    + " FROM items_in_cities "
                                    + "JOIN current_city ON current_city.city_id = items_in_cities.city_id "
                                    + "WHERE item_id = ? ",
                            String.valueOf(itemId));
                    // When no price row exists, price and discount_price are left out and the
                    // inserted cart row gets those columns' defaults.
                    if (c != null) {
                        if (c.moveToFirst()) {
                            values.put("price", c.getDouble(c.getColumnIndex("price")));
                            values.put("discount_price", c.getDouble(c.getColumnIndex("discount_price")));
                        }
                        c.close();
                    }
                    database.insert("cart_items", values, CONFLICT_REPLACE);
                }
                // The quantity cursor is closed on every path, after the branch that used it.
                if (cursor!= null) {
                    cursor.close();
                }
                transaction.markSuccessful();
            } finally {
                transaction.end();
            }
            return Completable.complete();
        });
    }

    /**
     * Also listens to items and brands, so item or brand changes re-run the order-line query.
     */
    public Observable<List<OrderItem>> observeOrderItems(long orderId) {
        List<String> tables = Arrays.asList("order_items", "items", "brands");
        return database.createQuery(tables, OrderItemQueries.byOrderIdSql, String.valueOf(orderId))
                .mapToList(OrderItemQueries.mapper)
                .distinctUntilChanged(List::equals);
    }

    /**
     * Defers clearCart until subscription.
     */
    public Completable clearCartAsync() {
        return Completable.defer(() -> {
            clearCart();
            return Completable.complete();
        });
    }

    /**
     * Same trigger tables as observeOrders, but uses OrderQueries.ordersSql.
     */
    public Observable<List<Order>> observeActiveOrders() {
        List<String> tables = Arrays.asList("orders", "order_statuses");
        return database.createQuery(tables, OrderQueries.ordersSql)
                .mapToList(OrderQueries.mapper)
                .distinctUntilChanged(List::equals);
    }

    public Observable<List<Parameter>> observeParameters() {
        return database.createQuery("params", ParameterQueries.activeParamsSql)
                .mapToList(ParameterQueries.mapper)
                .distinctUntilChanged(List::equals);
    }

    /**
     * Keeps cart rows whose for_next_order is not 0; setCartQuantity writes 0 there for new rows.
     */
    public void clearCurrentCart() {
        final BriteDatabase.Transaction transaction = database.newTransaction();
        try {
            database.delete("cart_items", "for_next_order = 0");
            transaction.markSuccessful();
        } finally {
            transaction.end();
        }
    }

    /**
     * One placeholder per table name is bound; ("groups", "items") gives "WHERE table_name IN (?,
     * ?) LIMIT 1". Without ORDER BY, which of several matching rows is returned is up to SQLite.
     * RequestStateQueries.selectSql must end without its own WHERE.
     */
    public Observable<RequestState> observeRequestStates(String... tables) {
        String placeholders = TextUtils.join(", ", Collections.nCopies(tables.length, "?"));
        String sql = RequestStateQueries.selectSql
                + " WHERE table_name IN ("
                + placeholders + ") LIMIT 1";
        return database.createQuery("requests_state", sql, tables)
                .mapToOne(RequestStateQueries.mapper).distinctUntilChanged();
    }

    /**
     * Runs on subscription and sets version to NULL on every item linked to the group. MAX ignores
     * NULLs, so getMaxVersion no longer counts these items.
     */
    public Completable invalidateGroupItems(long groupId) {
        return Completable.defer(() -> {
            final BriteDatabase.Transaction transaction = database.newTransaction();
            try {
                ContentValues contentValues = new ContentValues();
                // The cast selects put(String, String), because a bare null matches several put
                // overloads and would not compile.
                contentValues.put("version", (String) null);
                String query = "" +
                        "items.real_id in " +
                        "(SELECT items.real_id" +
                        " FROM items " +
                        "JOIN item_group ON item_group.item_id = items.real_id" +
                        " WHERE item_group.group_id = ?) ";
                database.update("items", contentValues, query,
                        String.valueOf(groupId));
                transaction.markSuccessful();
            } finally {
                transaction.end();
            }
            return Completable.complete();
        });
    }

    /**
     * Emits GroupQueries.selectRoots, re-run on any groups change.
     */
    public Observable<List<Group>> observeAllGroups() {
        return database.createQuery("groups", GroupQueries.selectRoots)
                .mapToList(GroupQueries.mapper)
                .distinctUntilChanged(List::equals);
    }

    /**
     * Clears keep_visible on every favorite row, deleted or not.
     */
    public Completable hideFavorites() {
        return Completable.defer(() -> {
            final BriteDatabase.Transaction transaction = database.newTransaction();
            try {
                ContentValues contentValues = new ContentValues();
                contentValues.put("keep_visible", 0);
                database.update("favorite_items", contentValues, null);
                transaction.markSuccessful();
            } finally {
                transaction.end();
            }
            return Completable.complete();
        });
    }

    /**
     * Example: " 4, 7 " is trimmed and split into "4" and "7", which gives "IN (?,?)". Results are
     * ordered by groups.sort, and deleted groups are left out.
     */
    public Observable<List<Group>> observeGroupsByQuery(String query) {
        // query is the catalogue's root group ids, "1,2,3"; each id is bound as an argument.
        String[] ids = query.trim().split("\\s*,\\s*");
        return database.createQuery("groups", GroupQueries.baseQuery + " WHERE groups.is_deleted == 0 AND groups.real_id IN ("
                        + TextUtils.join(",", Collections.nCopies(ids.length, "?")) + ")" +
                        "  ORDER BY groups.sort ASC", ids)
                .mapToList(GroupQueries.mapper)
                .distinctUntilChanged(List::equals);
    }

    /**
     * Same invalidation as invalidateGroupItems, for the items linked to one offer through
     * offer_items.
     */
    public Completable invalidateOfferItems(long offerId) {
        return Completable.defer(() -> {
            final BriteDatabase.Transaction transaction = database.newTransaction();
            try {
                ContentValues contentValues = new ContentValues();
                contentValues.put("version", (String) null);
                String query = "" +
                        "items.real_id in " +
                        "(SELECT items.real_id" +
                        " FROM items " +
                        "JOIN offer_items ON offer_items.item_id = items.real_id" +
                        " WHERE offer_items.offer_id = ?) ";
                database.update("items", contentValues, query,
                        String.valueOf(offerId));
                transaction.markSuccessful();
            } finally {
                transaction.end();
            }
            return Completable.complete();
        });
    }

    /**
     * Only orders are cleared here; other user tables are cleared by logout through clearUserData.
     */
    public void onLogin() {
        final BriteDatabase.Transaction transaction = database.newTransaction();
        try {
            database.delete("orders", null);
            transaction.markSuccessful();
        } finally {
            transaction.end();
        }
    }

    /**
     * For each store emission, loads its subways with a blocking query, with the id appended to
     * SubwayQueries.selectWithStoreById. Only stores and cities are trigger tables, so a subways
     * change alone does not re-emit.
     */
    public Observable<Store> observeStore(long id) {
        List<String> tables = Arrays.asList("stores", "cities");
        return database.createQuery(tables, StoreQueries.storeByIdSql, String.valueOf(id))
                .mapToOne(StoreQueries.mapper)
                .map(store -> {
                    store.setSubways(database.createQuery("subways", SubwayQueries.selectWithStoreById + id)
                            .mapToList(SubwayQueries.mapper)
                            .toBlocking().first());
                    return store;
                });
    }

    /**
     * Deletes rows whose quantity is exactly 0.
     */
    public Completable removeEmptyCartItems() {
        return Completable.defer(() -> {
            final BriteDatabase.Transaction transaction = database.newTransaction();
            try {
                database.delete("cart_items", "quantity = 0");
                transaction.markSuccessful();
            } finally {
                transaction.end();
            }
            return Completable.complete();
        });
    }

    /**
     * Same stores query as observeStoresWithSubways, but with no subways attached, and only stores
     * and cities as triggers.
     */
    public Observable<List<Store>> observeStoresInCity(long cityId) {
        return database.createQuery(Arrays.asList("stores", "cities"), StoreQueries.storesByCitySql, String.valueOf(cityId))
                .mapToList(StoreQueries.mapper)
                .distinctUntilChanged(List::equals);
    }

    /**
     * Runs on subscription. Deleting first and then inserting keeps at most one client row;
     * booleans are stored as 1 or 0. The account work runs after the transaction has ended, so a
     * failure there leaves the client row committed and errors the Single. The same Client
     * instance is emitted.
     */
    public Single<Client> saveClient(boolean createAccount, Client client) {
        return Single.defer(() -> {
            final BriteDatabase.Transaction transaction = database.newTransaction();
            try {
                database.delete("client", null);
                ContentValues values = new ContentValues();
                values.put("real_id", client.getId());
                values.put("name", client.getFirstName());
                values.put("last_name", client.getLastName());
                values.put("middle_name", client.getMiddleName());
                values.put("gender", client.getGender());
                values.put("email", client.getEmail());
                values.put("phone", client.getPhone());
                values.put("extra_phone", client.getExtraPhone());
                values.put("birthday", client.getBirthdateTimestamp());
                values.put("news_agreement", client.isNewsAgreement());
                values.put("card_number", client.getCardNumber());
                values.put("is_blocked", client.isBlocked());
                values.put("bonuses", client.getBonuses());
                values.put("bonuses_inactive", client.getBonusesInactive());
                values.put("bonuses_expire", client.getBonusesExpire());
                values.put("date_expire", client.getDateExpire());
                values.put("is_phone_confirmed", client.isPhoneConfirmed());
                database.insert("client", values, CONFLICT_REPLACE);
                transaction.markSuccessful();
            } finally {
                transaction.end();
            }
            if (createAccount) {
                // The phone number is the account name, and the account is added with no password
                // or extras.
                Account account = new Account(client.getPhone(), "com.quarovex.apteka366.account");
                accountManager.addAccountExplicitly(account, null, null);
                accountManager.setAuthToken(account, "com.quarovex.apteka366.account.auth_token", client.getAuthToken());
            }
            return Single.just(client);
        });
    }

    /**
     * GROUP BY name merges repeated searches, and LIMIT 5 caps the list at five names.
     */
    public Observable<List<Suggestion>> observeSearchHistory() {
        return database.createQuery("search_history", "SELECT DISTINCT * FROM search_history GROUP BY name ORDER BY _id DESC LIMIT 5")
                .mapToList(SuggestionQueries.mapper)
                .distinctUntilChanged(List::equals);
    }

    /**
     * Removes the gap row by uuid in its own transaction.
     */
    public void deleteGap(Gap gap) {
        final BriteDatabase.Transaction transaction = database.newTransaction();
        try {
            database.delete("gaps", "gaps.uuid = ? ", String.valueOf(gap.getUuid()));
            transaction.markSuccessful();
        } finally {
            transaction.end();
        }
    }

    public Observable<Boolean> observeHasAccount() {
        // AccountUtils.hasAccount runs when this method is called, not at subscription, so a
        // stream kept and subscribed later reports the earlier value.
        return Observable.just(AccountUtils.hasAccount(accountManager)).doOnNext(result -> result.booleanValue());
    }

    /**
     * Also listens to stores, so store changes re-run OrderQueries.activeOrdersSql.
     */
    public Observable<List<Order>> observeOrdersWithStores() {
        List<String> tables = Arrays.asList("orders", "order_statuses", "stores");
        return database.createQuery(tables, OrderQueries.activeOrdersSql)
                .mapToList(OrderQueries.mapper)
                .distinctUntilChanged(List::equals);
    }

    /**
     * Emits (actmatter_id, item_id) pairs for the group's items available in the current city;
     * only actmatters is a trigger table.
     */
    public Observable<List<ItemActmatter>> observeGroupActmatters(long groupId) {
        return database.createQuery("actmatters", "" +
                        "SELECT actmatters.real_id AS actmatter_id, items.real_id AS item_id FROM actmatters " +
                        "JOIN items_in_cities ON items_in_cities.item_id = items.real_id " +
                        "JOIN current_city AS c1 ON items_in_cities.city_id < 0 OR c1.city_id = items_in_cities.city_id " +
                        "JOIN item_actmatter ON item_actmatter.actmatter_id = actmatters.real_id " +
                        "JOIN items ON item_actmatter.item_id = items.real_id " +
                        "JOIN item_group ON item_group.item_id = items.real_id " +
                        "WHERE item_group.group_id = ?",
                String.valueOf(groupId))
                .mapToList(ItemActmatterQueries.mapper)
                .distinctUntilChanged(List::equals);
    }

    public Observable<List<ItemActmatter>> observeActmattersByItemIds(List<Long> ids) {
        // Builds the parenthesised id list appended to the SQL: [4, 6] gives "(4,6)".
        StringBuilder builder = new StringBuilder();
        builder.append("(");
        if (ids.size() > 0) {
            builder.append(ids.get(0));
            for (int i = 1; i < ids.size(); i++) {
                builder.append(",").append(ids.get(i));
            }
        }
        builder.append(")");
        String sql = "" +
                "SELECT actmatters.real_id AS actmatter_id, items.real_id AS item_id FROM actmatters " +
                "JOIN items_in_cities ON items_in_cities.item_id = items.real_id " +
                "JOIN current_city AS c1 ON items_in_cities.city_id < 0 OR c1.city_id = items_in_cities.city_id " +
                "JOIN item_actmatter ON item_actmatter.actmatter_id = actmatters.real_id " +
                "JOIN items ON item_actmatter.item_id = items.real_id " +
                "WHERE items.real_id IN " + builder.toString();
        return database.createQuery("actmatters", sql)
                .mapToList(ItemActmatterQueries.mapper)
                .distinctUntilChanged(List::equals);
    }

    public Observable<List<ItemActmatter>> observeFavoriteActmatters() {
        // Pairs actmatters with favorited items available in the current city, keeping only
        // favorites with is_deleted = 0. This reader has no distinctUntilChanged, so it emits on
        // every actmatters change.
        String sql = "" +
                "SELECT actmatters.real_id AS actmatter_id, items.real_id AS item_id FROM actmatters " +
                "JOIN items_in_cities ON items_in_cities.item_id = items.real_id " +
                "JOIN current_city AS c1 ON items_in_cities.city_id < 0 OR c1.city_id = items_in_cities.city_id " +
                "JOIN item_actmatter ON item_actmatter.actmatter_id = actmatters.real_id " +
                "JOIN items ON item_actmatter.item_id = items.real_id " +
                "JOIN favorite_items ON favorite_items.item_id = items.real_id " +
                "WHERE favorite_items.is_deleted == " + 0;
        return database.createQuery("actmatters", sql)
                .mapToList(ItemActmatterQueries.mapper);
    }

    /**
     * clearUserData runs only after the account removal completes; if removal fails, the error
     * passes through and the local user data is left in place.
     */
    public Completable logout() {
        return AccountUtils.removeAccount(accountManager)
                .toCompletable()
                .doOnCompleted(this::clearUserData);
    }

    /**
     * Emits null while no article has the id; distinctUntilChanged drops equal re-emissions.
     */
    public Observable<Article> observeArticle(long articleId) {
        return database.createQuery("articles", selectionQueries.articleByIdQuery(), String.valueOf(articleId))
                .mapToOneOrDefault(ArticleQueries.mapper, null)
                .distinctUntilChanged();
    }

    /**
     * Creates the per-table row that saveRequestError and markRequestLoaded update. Under
     * CONFLICT_REPLACE, a row that conflicts on a unique column is replaced by one holding only
     * table_name, so earlier loaded and error values are not carried over.
     */
    public void saveRequestState(String tableName) {
        final BriteDatabase.Transaction transaction = database.newTransaction();
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("table_name", tableName);
            database.insert("requests_state", contentValues, CONFLICT_REPLACE);
            transaction.markSuccessful();
        } finally {
            transaction.end();
        }
    }

    public Observable<List<Article>> observeArticles() {
        // articlesQuery(false) is the builder's variant of the article list used by this reader.
        return database.createQuery("articles", selectionQueries.articlesQuery(false))
                .mapToList(ArticleQueries.mapper)
                .distinctUntilChanged(List::equals);
    }

    /**
     * Listens to cart_items only and emits each cart row's item id.
     */
    public Observable<List<Long>> observeCartItemIds() {
        return database.createQuery("cart_items", "SELECT cart_items.item_id FROM cart_items")
                .mapToList(CartQueries.itemIdMapper)
                .distinctUntilChanged(List::equals);
    }

    /**
     * Single-row version of replaceChildRows without the delete: version is stripped and a
     * conflicting row is replaced.
     */
    public void replaceRow(String tableName, ContentValuesProvider item) {
        final BriteDatabase.Transaction transaction = database.newTransaction();
        try {
            ContentValues values = item.toContentValues();
            values.remove("version");
            database.insert(tableName, values, CONFLICT_REPLACE);
            transaction.markSuccessful();
        } finally {
            transaction.end();
        }
    }

    /**
     * Like observeCartCount, listens to the item tables plus cart_items so price or item changes
     * refresh the cart lines.
     */
    public Observable<List<Item>> observeCartItems() {
        List<String> tables = new ArrayList<>(ItemQueries.tableNames);
        tables.add("cart_items");
        return database.createQuery(tables, CartQueries.cartSummaryQuery)
                .mapToList(ItemQueries.cartItemMapper)
                .distinctUntilChanged(List::equals);
    }

    /**
     * Runs one transaction per favorite, so a failure partway keeps the items already handled. A
     * favorite already in the table has only is_deleted changed. A new one is inserted in full,
     * version included, and CONFLICT_IGNORE skips it on a unique-key conflict.
     */
    public void updateFavoriteDeletedFlags(List<FavoriteItem> list) {
        for (FavoriteItem item : list) {
            final BriteDatabase.Transaction transaction = database.newTransaction();
            try {
                Cursor cursor = database.query("SELECT favorite_items.is_deleted FROM favorite_items WHERE favorite_items.item_id = ? ",
                        String.valueOf(item.getItemId()));
                // The cursor only tells whether a row exists for this item id; its column value is
                // not read.
                if (cursor != null && cursor.moveToFirst()) {
                    ContentValues values = new ContentValues();
                    values.put("is_deleted", item.isDeleted());
                    database.update("favorite_items", values, "favorite_items.item_id = ?", String.valueOf(item.getItemId()));
                } else {
                    ContentValues values = item.toContentValues();
                    database.insert("favorite_items", values, CONFLICT_IGNORE);
                }
                if (cursor != null) {
                    cursor.close();
                }
                transaction.markSuccessful();
            } finally {
                transaction.end();
            }
        }
    }
}
