/*
 * Tests the repository's versioned, paged table sync, the indexed page loader, cart quantities and
 * transliterated item search on a plain Robolectric application. Before each test, setUp clears
 * the static singletons and builds a fresh repository and local cache. Helper methods supply the
 * pieces the tests share: a fake cursor loader that records its requests, a reflective call into
 * the private fetchPaged, and raw row counts read straight from the database. Items and their city
 * prices are built from JSON with a Gson that knows the ItemGroup2 hierarchy.
 */
package com.quarovex.apteka366.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.quarovex.apteka366.AppRun;
import com.quarovex.apteka366.api.ApiClient;
import com.quarovex.apteka366.api.response.FlatGroup;
import com.quarovex.apteka366.api.response.ItemGroup2;
import com.quarovex.apteka366.api.response.PositionedGroup;
import com.quarovex.apteka366.api.response.QuintSublistGroup;
import com.quarovex.apteka366.cache.DatabaseHelper;
import com.quarovex.apteka366.cache.LocalRepository;
import com.quarovex.apteka366.db.query.RequestState;
import com.quarovex.apteka366.net.v4.json.ItemGroup2Adapter;
import com.quarovex.apteka366.repository.model.Country;
import com.quarovex.apteka366.repository.model.Item;
import com.quarovex.apteka366.repository.model.ItemActmatter;
import com.quarovex.apteka366.repository.model.ItemBarcode;
import com.quarovex.apteka366.repository.model.ItemCity;
import com.quarovex.apteka366.repository.model.ItemGroup;
import com.quarovex.apteka366.repository.model.ItemImage;
import com.quarovex.apteka366.repository.model.ItemSticker;
import com.quarovex.apteka366.rx.PagedObservables;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.Single;
import rx.Subscription;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DataRepositoryTest {

    /**
     * Registered for the whole ItemGroup2 type hierarchy, so the item groups nested in saveItems'
     * JSON also go through ItemGroup2Adapter.
     */
    private final Gson gson = new GsonBuilder().registerTypeHierarchyAdapter(ItemGroup2.class, new ItemGroup2Adapter()).create();
    private DataRepository repository;
    private LocalRepository local;

    @Before
    public void setUp() throws Exception {
        // The singletons would keep the previous test's database.
        for (Class<?> type : new Class<?>[]{DataRepository.class, LocalRepository.class, ApiClient.class}) {
            // Each class must declare a static field named exactly "instance". If one does not,
            // getDeclaredField throws and every test fails in setup.
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // Both are fetched after the reset, so the objects are new ones that do not hold the
        // previous test's database.
        repository = AppModule.provideRepository(RuntimeEnvironment.getApplication());
        local = LocalRepository.getInstance(RuntimeEnvironment.getApplication());
    }

    // Pages of 500 by falling version, as the server sends them; with failOlder, requests bounded above fail.
    private static PagedObservables.CursorPageLoader<Country> loader(List<Country> rows, boolean[] failOlder, List<String> requests) {
        // Implements CursorPageLoader as (from, to, excludeDeleted) and ignores excludeDeleted.
        // Each call is logged as "from..to", and a null bound prints as "null".
        return (from, to, excludeDeleted) -> {
            requests.add(from + ".." + to);
            // While failOlder[0] holds, only requests with no upper bound succeed. That lets the
            // first page load and makes every older page fail.
            if (failOlder[0] && to != null) return Single.error(new IOException("offline"));
            List<Country> page = new ArrayList<>();
            // Walks the rows from the end so the highest versions come first, and stops at 500.
            // With versions 1..501 and no bounds, it returns 501 down to 2.
            for (int i = rows.size() - 1; i >= 0 && page.size() < 500; i--) {
                long version = rows.get(i).getVersion();
                // Both bounds are inclusive. For example, "null..1" matches only version 1.
                if ((from == null || version >= from) && (to == null || version <= to)) page.add(rows.get(i));
            }
            return Single.just(new FlatGroup<>(page));
        };
    }

    private void sync(PagedObservables.CursorPageLoader<Country> loader) throws Exception {
        // fetchPaged is private and is looked up by its exact parameter types (Query,
        // CursorPageLoader). Renaming it or changing its signature breaks this lookup at run time,
        // not at compile time. The blocking subscribe then waits for the whole sync to end.
        Method fetchPaged = DataRepository.class.getDeclaredMethod("fetchPaged", Query.class, PagedObservables.CursorPageLoader.class);
        fetchPaged.setAccessible(true);
        ((Observable<?>) fetchPaged.invoke(repository, Query.forTable("countries"), loader)).toBlocking().subscribe();
    }

    private static long count(String sql) {
        // Opens its own DatabaseHelper on each call. longForQuery returns the first column of the
        // first row, so the same helper reads COUNT(*) results and single column values alike.
        SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        return DatabaseUtils.longForQuery(db, sql, null);
    }

    @Test
    public void versionedSyncKeepsTheGapOfAFailedRangeAndResumesFromIt() throws Exception {
        List<Country> rows = new ArrayList<>();
        // Ids and versions both run from 1 to 501, one row more than a 500 row page, so the sync
        // needs a second, bounded request.
        for (int version = 1; version <= 501; version++) {
            rows.add(gson.fromJson("{\"id\": " + version + ", \"version\": " + version + "}", Country.class));
        }
        boolean[] failOlder = {true};
        List<String> requests = new ArrayList<>();

        sync(loader(rows, failOlder, requests));
        // After the first sync, only the first page (versions 501 down to 2) is stored, because
        // the bounded request for older rows failed.
        assertEquals(500, count("SELECT COUNT(*) FROM countries"));
        // The failed range is kept as one gaps row with no lower bound and 2 as its max_version.
        assertEquals(2, count("SELECT max_version FROM gaps WHERE table_name = 'countries' AND min_version IS NULL"));
        RequestState state = local.observeRequestStates("countries").toBlocking().first();
        assertFalse(state.isLoaded());
        assertTrue(state.hasError());

        failOlder[0] = false;
        requests.clear();
        sync(loader(rows, failOlder, requests));
        // The resumed sync first asks for anything newer than the stored top, 501, hence
        // 502..null. It then fills the gap below 2, hence null..1.
        assertEquals(Arrays.asList("502..null", "null..1"), requests);
        assertEquals(501, count("SELECT COUNT(*) FROM countries"));
        // Once version 1 arrives, the gap row is gone and the request state reports loaded without
        // error.
        assertEquals(0, count("SELECT COUNT(*) FROM gaps"));
        state = local.observeRequestStates("countries").toBlocking().first();
        assertTrue(state.isLoaded());
        assertFalse(state.hasError());
    }

    @Test
    public void cityPricePagesAreRequestedUntilTheirPositionIsCovered() {
        List<Integer> pages = new ArrayList<>();
        // Each reply is an empty list with 300 as its second argument. The test expects pages 0
        // and 1 to be asked for, in that order, and no more.
        PagedObservables.indexedPages((page, count) -> {
            pages.add(page);
            return Single.just(new PositionedGroup<ItemCity>(new ArrayList<>(), 300));
        }).toBlocking().subscribe();
        assertEquals(Arrays.asList(0, 1), pages);
    }

    /**
     * Wraps the item array as {"list": ...} so it parses as a QuintSublistGroup for saveItems,
     * then upserts the city price rows parsed from a plain JSON array.
     */
    private void saveItems(String list, String cities) {
        local.saveItems(gson.fromJson("{\"list\": " + list + "}",
                new TypeToken<QuintSublistGroup<Item, ItemBarcode, ItemImage, ItemGroup, ItemActmatter, ItemSticker>>() {
                }.getType()));
        local.upsertItemCities(gson.fromJson(cities, new TypeToken<List<ItemCity>>() {
        }.getType()));
    }

    @Test
    public void cartQuantityIsSetKeptAtTheCityPriceAndRemovedAtZero() {
        saveItems("[{\"id\": 5, \"name\": \"Нурофен\"}]", "[{\"item_id\": 5, \"city_id\": -1, \"price\": 120.5, \"available_count\": 3}]");

        // await blocks until the update completes, so the reads below see its result.
        repository.updateCartItem(5, 2).await();
        // With one item at quantity 2, the count is 2.
        assertEquals(2, (int) repository.getCartCount().toBlocking().first());
        repository.updateCartItem(5, 3).await();
        List<Item> cart = repository.getCartItems().toBlocking().first();
        assertEquals(3, cart.get(0).getQuantityInCart());
        // The cart item's price is the 120.5 from the city price row saved for item 5.
        assertEquals(120.5, cart.get(0).getPrice(), 0);
        // Setting quantity 0 removes the item, leaving the cart empty.
        repository.updateCartItem(5, 0).await();
        assertTrue(repository.getCartItems().toBlocking().first().isEmpty());
    }

    @Test
    public void searchFindsCyrillicNamesByLatinSpellingAndBack() {
        saveItems("[{\"id\": 5, \"name\": \"Нурофен\"}, {\"id\": 6, \"name\": \"Aspirin\"}]",
                "[{\"item_id\": 5, \"city_id\": -1, \"price\": 120.5, \"available_count\": 3},"
                        + " {\"item_id\": 6, \"city_id\": -1, \"price\": 80, \"available_count\": 1}]");

        // The Latin "nurofen" finds the Cyrillic item 5, and the Cyrillic spelling of Aspirin
        // finds the Latin-named item 6.
        List<Item> byLatin = local.searchItems("nurofen").toBlocking().first();
        List<Item> byCyrillic = local.searchItems("Аспирин").toBlocking().first();
        assertEquals(1, byLatin.size());
        assertEquals(5, byLatin.get(0).getId());
        assertEquals(1, byCyrillic.size());
        assertEquals(6, byCyrillic.get(0).getId());

        // Watched, a new match replaces the found list: when an item changes next, the old list does not come again.
        List<List<Item>> found = Collections.synchronizedList(new ArrayList<>());
        // Uses the repository's search stream rather than the local one. Errors are only printed,
        // so a failure shows up as a wait that times out.
        Subscription watching = repository.searchItems("nurofen").subscribe(found::add, Throwable::printStackTrace);
        AppRun.waitFor("the one item found", () -> !found.isEmpty());
        // Item 7's name also matches "nurofen", so the watched list grows to two.
        saveItems("[{\"id\": 7, \"name\": \"Нурофен форте\"}]", "[{\"item_id\": 7, \"city_id\": -1, \"price\": 150, \"available_count\": 2}]");
        AppRun.waitFor("the two items found", () -> found.get(found.size() - 1).size() == 2);
        // Index of the first list that holds both items. Every later list must keep both.
        int bothFound = found.size() - 1;
        // Rewrites item 5 with a new price. This change makes the stream emit again, and those
        // emissions are what the loop checks.
        saveItems("[{\"id\": 5, \"name\": \"Нурофен\"}]", "[{\"item_id\": 5, \"city_id\": -1, \"price\": 99, \"available_count\": 3}]");
        AppRun.settle("the found lists' reloads");
        watching.unsubscribe();
        // Every list emitted after both matches were first found must still have two items, so an
        // older one-item list never comes again.
        for (List<Item> items : found.subList(bothFound, found.size())) {
            assertEquals(2, items.size());
        }
    }
}
