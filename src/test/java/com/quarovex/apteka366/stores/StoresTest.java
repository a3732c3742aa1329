/*
 * Tests the store list reached from the menu and the cities it shows. The first test fixes a
 * location and checks nearest-first order, search by subway and address, the round-the-clock
 * filter, favourites, the map tab, and how the watched store stream handles a store's address
 * change followed by a subway change. The other two choose a city, once from the list's own city
 * picker and once from the menu, then check that the list shows that city's stores and that the
 * server records the city. The static helpers reach the list, answer location requests with
 * refusals, find a store's row and resume an uncovered activity.
 */
package com.quarovex.apteka366.stores;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.RadioGroup;

import com.quarovex.apteka366.AppRun;
import com.quarovex.apteka366.R;
import com.quarovex.apteka366.auth.SignIn;
import com.quarovex.apteka366.cache.LocalRepository;
import com.quarovex.apteka366.citychoose.CityChooseActivity;
import com.quarovex.apteka366.navigation.NavigationActivity;
import com.quarovex.apteka366.navigation.ShellSteps;
import com.quarovex.apteka366.repository.model.Store;
import com.quarovex.apteka366.repository.model.Subway;
import com.quarovex.apteka366.stores_faset.StoresFasetActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Subscription;
import shopserver.ShopServer;

/** The store list and map, and the cities it shows (jobs 27, 29, 30). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class StoresTest {

    private ShopServer server;

    @Before
    public void start() throws Exception {
        // Kept so the last test can read the device fields the server recorded.
        server = AppRun.newServer();
    }

    /** From the app's start to the menu's store list. */
    static NavigationActivity toStores(String city, String store) {
        NavigationActivity main = AppRun.toMainScreen(city);
        main.findViewById(R.id.nav_menu).performClick();
        AppRun.idle();
        AppRun.click(main, "Аптеки");
        // The list may request location while loading, so waitForStore answers that before finding
        // the store.
        waitForStore(main, store);
        return main;
    }

    /**
     * Waits for the store on a list, which asks for the location while it has none: the user
     * refuses each request, and the system hands that on to the list through its activity.
     */
    public static void waitForStore(Activity activity, String store) {
        // A one-element array lets the lambda remember the last request it answered, so each new
        // request is refused exactly once.
        ShadowActivity.PermissionsRequest[] answered = {null};
        AppRun.waitFor(store, () -> {
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (request != null && request != answered[0]) {
                answered[0] = request;
                // Both results are refusals. The result array has two entries to match a request
                // for two permissions, and the second one is checked in the city test.
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                        new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
            }
            return AppRun.find(activity, store) != null;
        });
    }

    private static StoresFragment stores(NavigationActivity main) {
        return (StoresFragment) main.getSupportFragmentManager().findFragmentById(R.id.contentFrame);
    }

    // 27
    @Test
    public void storesNearestFirstSearchedFilteredMadeFavouriteAndOnTheMap() {
        // The location is fixed before the list opens, so distances are measured from it.
        AppRun.locate(55.7650, 37.6061);

        NavigationActivity main = toStores("Москва", "Аптека на Тверской");
        StoresFragment fragment = stores(main);
        // About 100 m away, the store on Tverskaya comes first, under the nearest header.
        AppRun.waitFor("the nearest header", () -> AppRun.find(main, "Ближайшие аптеки") != null);
        // Compares the rows' positions among the list's children, so Tverskaya must come before
        // the Kursky store.
        assertTrue(fragment.storesRV.indexOfChild(rowOf(main, "Аптека на Тверской"))
                < fragment.storesRV.indexOfChild(rowOf(main, "Аптека у Курского вокзала")));
        assertNotNull(AppRun.find(main, "100 м"));

        // By subway, then by address words.
        fragment.search.setText("Курская");
        // Search by subway name leaves only the store near that station.
        AppRun.idle();
        assertNull(AppRun.find(main, "Аптека на Тверской"));
        assertNotNull(AppRun.find(main, "Аптека у Курского вокзала"));
        // Street and house number together select one store.
        fragment.search.setText("маросейка 6");
        AppRun.idle();
        assertNull(AppRun.find(main, "Аптека у Курского вокзала"));
        assertNotNull(AppRun.find(main, "Аптека на Маросейке"));
        fragment.actionClear.performClick();
        AppRun.idle();

        // Round the clock only.
        shadowOf(main).clickMenuItem(R.id.action_filter);
        AppRun.idle();
        // The filter opens as a dialog, read here as the latest one shown.
        Dialog filter = ShadowDialog.getLatestDialog();
        filter.findViewById(R.id.cb_round_the_clock).performClick();
        filter.findViewById(R.id.apply).performClick();
        AppRun.idle();
        // Round the clock leaves Tverskaya and drops Maroseyka.
        assertNull(AppRun.find(main, "Аптека на Маросейке"));
        assertNotNull(AppRun.find(main, "Аптека на Тверской"));

        // The favourite goes to "my stores".
        rowOf(main, "Аптека на Тверской").findViewById(R.id.favorite).performClick();
        // Marking a favourite adds the "my stores" header.
        AppRun.waitFor("my stores", () -> AppRun.find(main, "Мои аптеки") != null);

        // The map tab shows the map in place of the list.
        AppRun.click(main, "На карте");
        assertEquals(View.VISIBLE, fragment.mapView.getVisibility());
        assertEquals(View.GONE, fragment.storesRV.getVisibility());

        // A store's new address replaces the list: when the subways change next, the old list does not come again.
        LocalRepository local = LocalRepository.getInstance(main);
        List<List<Store>> lists = Collections.synchronizedList(new ArrayList<>());
        // Stream of city 1's stores with their subways, each emission collected.
        Subscription watching = local.observeStoresWithSubways(1).subscribe(lists::add);
        AppRun.waitFor("the stores", () -> !lists.isEmpty());
        // A separate blocking snapshot gives the store to edit. storeOf returns null if id 101 is
        // missing, and the next line then throws.
        Store moved = storeOf(local.observeStoresWithSubways(1).toBlocking().first(), 101);
        moved.setAddress("ул. Тверская, д. 14");
        local.replaceRow("stores", moved);
        // Waits until the newest emitted list carries the new address.
        AppRun.waitFor("the new address", () -> moved.getAddress().equals(storeOf(lists.get(lists.size() - 1), 101).getAddress()));
        // Every list from this index onward must keep the new address.
        int firstMoved = lists.size() - 1;
        Subway subway = moved.getSubways().get(0);
        // Rewrites the store's first subway under the same id with a changed name, only to make
        // the stream emit again.
        local.replaceRow("subways", new Subway(subway.getId(), subway.getName() + " (выход 2)", subway.getColor(), subway.getCityId()));
        AppRun.settle("the subways' reload");
        watching.unsubscribe();
        // The subways' reload must never bring back a list with the old address.
        for (List<Store> stores : lists.subList(firstMoved, lists.size())) {
            assertEquals(moved.getAddress(), storeOf(stores, 101).getAddress());
        }
    }

    private static Store storeOf(List<Store> stores, long id) {
        for (Store store : stores) {
            if (store.getId() == id) {
                return store;
            }
        }
        return null;
    }

    /** The list row that shows the given store's name. */
    public static View rowOf(Activity activity, String name) {
        View view = AppRun.find(activity, name);
        // Climbs from the text view up to the row's container with the id layout. The name must
        // sit inside such a row.
        while (view.getId() != R.id.layout) {
            view = (View) view.getParent();
        }
        return view;
    }

    // 29
    @Test
    public void cityPickedForTheListShowsItsStores() throws Exception {
        NavigationActivity main = toStores("Москва", "Аптека на Тверской");
        shadowOf(main).clickMenuItem(R.id.action_city);
        // The city picker is started for a result, and main is paused as the system would pause it
        // before the picker covers it.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        ReflectionHelpers.callInstanceMethod(main, "performPause");
        // AppRun.follow starts the picker from the captured intent.
        StoresFasetActivity faset = AppRun.follow(request.intent, StoresFasetActivity.class);
        AppRun.waitFor("the cities", () -> AppRun.find(faset, "Санкт-Петербург") != null);
        // coming back to the list loads it again, and shows each city once
        RadioGroup cities = faset.findViewById(R.id.radio_group);
        // Remembers the first row so the wait below can see the list rebuilt.
        View first = cities.getChildAt(0);
        SignIn.showAgain(faset);
        AppRun.waitFor("the cities again", () -> cities.getChildAt(0) != first);
        // Coming back must rebuild the list without doubling it: three cities, each with a
        // divider, make six children.
        assertEquals("three cities with their dividers", 6, cities.getChildCount());
        AppRun.click(faset, "Санкт-Петербург");
        shadowOf(faset).clickMenuItem(R.id.action_done);
        // Hands the picker's result back to main, then resumes main as the host would.
        shadowOf(main).receiveResult(request.intent, shadowOf(faset).getResultCode(), shadowOf(faset).getResultIntent());
        resume(main);
        // without the location the list asks for it; refused, it lists the stores by address
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, shadowOf(main).getLastRequestedPermission().requestedPermissions[1]);
        waitForStore(main, "Аптека на Невском");
        assertNull(AppRun.find(main, "Аптека на Тверской"));
    }

    /** What the host does when the activity that covered this one finishes. */
    static void resume(Activity activity) {
        // Calls the activity's hidden performResume with false and the reason "uncovered", then
        // runs the looper so the resume's work is done.
        ReflectionHelpers.callInstanceMethod(activity, "performResume",
                ReflectionHelpers.ClassParameter.from(boolean.class, false),
                ReflectionHelpers.ClassParameter.from(String.class, "uncovered"));
        AppRun.idle();
    }

    // 30
    @Test
    public void cityChangedFromTheMenuTellsTheServerAndTheStoreList() {
        NavigationActivity main = AppRun.toMainScreen("Москва");
        main.findViewById(R.id.nav_menu).performClick();
        AppRun.idle();
        AppRun.click(main, "Выбор города");
        // Pauses main before the chooser takes over, then follows the next activity it started.
        ReflectionHelpers.callInstanceMethod(main, "performPause");
        CityChooseActivity cities = AppRun.followNext(main, CityChooseActivity.class);
        AppRun.waitFor("the cities", () -> AppRun.find(cities, "Санкт-Петербург") != null);
        AppRun.click(cities, "Санкт-Петербург");
        // Picking a city finishes the chooser right away.
        assertTrue(cities.isFinishing());
        resume(main);
        // Waits until the server's device record holds city_id "2", the id the repository uses for
        // Saint Petersburg in the order check test.
        AppRun.waitFor("the server told", () -> "2".equals(ShellSteps.device(server, "city_id")));
        AppRun.waitFor("the menu's city", () -> AppRun.find(main, "Санкт-Петербург") != null);
        AppRun.click(main, "Аптеки");
        // The list for the new city asks for location again, and the refusal is answered before
        // Nevsky is found.
        waitForStore(main, "Аптека на Невском");
    }
}
