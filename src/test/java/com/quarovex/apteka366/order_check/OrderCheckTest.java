/*
 * Tests choosing a pharmacy at checkout. A cart from CartRun leads to the order check screen. The
 * test checks the map fragment, the store rows with their distance and stock, the online and
 * reserve modes, search by address and the filter screen. It then subscribes to the repository's
 * order check stream, changes the city, and requires that every check after the move is for the
 * new city. The three constants are the store names the rows begin with.
 */
package com.quarovex.apteka366.order_check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.google.android.gms.maps.SupportMapFragment;
import com.quarovex.apteka366.AppRun;
import com.quarovex.apteka366.R;
import com.quarovex.apteka366.cache.LocalRepository;
import com.quarovex.apteka366.cart.CartRun;
import com.quarovex.apteka366.data.AppModule;
import com.quarovex.apteka366.data.DataRepository;
import com.quarovex.apteka366.navigation.NavigationActivity;
import com.quarovex.apteka366.repository.model.OrderCheck;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Subscription;

@RunWith(RobolectricTestRunner.class)
public class OrderCheckTest {

    private static final String TVERSKAYA = "Аптека на Тверской";
    private static final String MAROSEYKA = "Аптека на Маросейке";
    private static final String KURSKY = "Аптека у Курского вокзала";

    @Before
    public void setUp() throws Exception {
        AppRun.newServer();
    }

    // 21: the pharmacies that hold the cart (/v4/orders/check), reserve and online lists, search and filter
    @Test
    public void choosePharmacyThatHasTheCart() {
        NavigationActivity main = CartRun.start(1001, 10);
        main.findViewById(R.id.nav_cart).performClick();
        // Waits until the button's text is among the cart list's rows, then scrolls to it so it
        // can be clicked.
        AppRun.waitFor("the checkout button", () -> CartRun.rows(CartRun.list(main)).toString().contains("Оформить заказ"));
        CartRun.scrollTo(main, "Оформить заказ");
        AppRun.click(main, "Оформить заказ");
        OrderCheckFragment screen = CartRun.await(main, OrderCheckFragment.class, TVERSKAYA);
        // the map mode's map is there (it draws only with Google Play services); the list is sorted by stock, then distance
        assertTrue(screen.getChildFragmentManager().findFragmentById(R.id.map) instanceof SupportMapFragment);
        // assertStores compares prefixes, so a bare name such as TVERSKAYA matches its whole row.
        // Here the rows are sorted with full stock before the 0-of-10 store, and by distance
        // within equal stock.
        assertStores(main, TVERSKAYA + "|ул. Тверская, д. 12, стр. 1|1.8 км|Наличие: все товары|",
                MAROSEYKA + "|ул. Маросейка, д. 6/8|2.8 км|Наличие: все товары|",
                KURSKY + "|ул. Земляной Вал, д. 33|4.4 км|Наличие: 0 из 10 товаров|");

        // online: from the city's warehouse to any pharmacy
        main.findViewById(R.id.online_button).performClick();
        AppRun.idle();
        // In online mode, the Kursky store, which had none of the items for reserve, shows them
        // all.
        assertStores(main, TVERSKAYA, MAROSEYKA, KURSKY + "|ул. Земляной Вал, д. 33|4.4 км|Наличие: все товары|");
        main.findViewById(R.id.reserve_button).performClick();
        ((EditText) main.findViewById(R.id.search)).setText("маросейка 6");
        AppRun.idle();
        // Search matches the street name together with the house number.
        assertStores(main, MAROSEYKA);
        ((EditText) main.findViewById(R.id.search)).setText("");

        filter(main, "Все товары в наличии");
        // The full-stock filter drops the Kursky store.
        assertStores(main, TVERSKAYA, MAROSEYKA);
        filter(main, "Круглосуточно");
        // Adding the round-the-clock filter leaves only Tverskaya.
        assertStores(main, TVERSKAYA);

        // The city changes while the check is open (the city list reloads): the next cart change is checked in the new city alone.
        DataRepository repository = AppModule.provideRepository(main);
        List<OrderCheck> checks = Collections.synchronizedList(new ArrayList<>());
        // Each check the stream emits is collected, and errors are only printed.
        Subscription checking = repository.getOrderCheck().subscribe(checks::add, Throwable::printStackTrace);
        AppRun.waitFor("the check", () -> !checks.isEmpty());
        // After the city change, the cities row is rewritten so the city list reloads while the
        // check is being watched.
        repository.changeCity(2).await();
        LocalRepository.getInstance(main).replaceRow("cities", repository.getCity().toBlocking().first());
        // Waits until the newest check lists stores from the new city.
        AppRun.waitFor("the check in Saint Petersburg", () -> inPetersburg(checks.get(checks.size() - 1)));
        // Index of the first check in the new city, from which every check must stay there.
        int moved = checks.size() - 1;
        // A cart change forces a new check, which must not come from the old city.
        repository.updateCartItem(1001, 1).await();
        AppRun.settle("the cart's checks");
        checking.unsubscribe();
        for (OrderCheck check : checks.subList(moved, checks.size())) {
            assertTrue(inPetersburg(check));
        }
    }

    private static boolean inPetersburg(OrderCheck check) {
        // Treats store ids above 200 as the second city's stores and reads only the first store.
        // An empty list throws.
        return check.getList().get(0).getStoreId() > 200;
    }

    /** Ticks a box of the filter screen and applies the filter. */
    private static void filter(NavigationActivity main, String box) {
        AppRun.click(main, "Фильтр");
        // Waits until the filter screen shows the box before ticking it.
        CartRun.await(main, FilterFragment.class, box);
        AppRun.click(main, box);
        AppRun.click(main, "Применить");
        // Waits until the check screen is back before the next assertion.
        CartRun.await(main, OrderCheckFragment.class, "Наличие в аптеках");
    }

    private static void assertStores(NavigationActivity main, String... stores) {
        List<String> rows = CartRun.rows(CartRun.list(main));
        // Failure messages carry the whole row list. The row count must equal the number of
        // expected stores exactly.
        assertEquals(rows.toString(), stores.length, rows.size());
        for (int i = 0; i < stores.length; i++) {
            assertTrue(rows.toString(), rows.get(i).startsWith(stores[i]));
        }
    }
}
