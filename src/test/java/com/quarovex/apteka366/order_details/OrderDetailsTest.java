/*
 * Opens a placed order's details from the orders list and uses its two actions. Repeating the
 * order must put its items back in the cart, and the route button must start a map view intent for
 * the pharmacy. The shared openDetails step waits for the order, the orders sync and the
 * status-dependent buttons before returning.
 */
package com.quarovex.apteka366.order_details;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.quarovex.apteka366.AppRun;
import com.quarovex.apteka366.cart.CartRun;
import com.quarovex.apteka366.data.AppModule;
import com.quarovex.apteka366.navigation.NavigationActivity;
import com.quarovex.apteka366.orders.OrdersTest;
import com.quarovex.apteka366.repository.model.Item;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailsTest {

    // 25: an order's details from the orders list; repeat it into the cart, route to its pharmacy
    @Test
    public void repeatOrderAndRouteToPharmacy() throws Exception {
        AppRun.newServer();
        NavigationActivity main = CartRun.start(1001, 10);
        // Places an order for the 10 items at Тверская, which the details then show.
        CartRun.placeOrder(main, "Аптека на Тверской");
        openDetails(main);
        // The row shows the unit price, the quantity and the line total: 45 ₽ × 10 = 450 ₽.
        AppRun.waitFor("the items", () -> CartRun.rows(CartRun.list(main)).toString()
                .contains("Парацетамол таблетки 500 мг №20|Медисинтез|45 ₽ × 10 шт.|450 ₽|"));

        CartRun.scrollTo(main, "Повторить заказ");
        AppRun.click(main, "Повторить заказ");
        AppRun.waitFor("the repeat message", () -> AppRun.find(main, "Товары из заказа добавлены в корзину") != null);
        AppRun.waitFor("the cart", () -> !cart(main).isEmpty());
        // The repeated order puts back exactly item 1001 with quantity 10.
        assertEquals("1001×10", cart(main).get(0).getId() + "×" + cart(main).get(0).getQuantityInCart());

        CartRun.scrollTo(main, "Маршрут");
        AppRun.click(main, "Маршрут");
        // The map opens as an outside activity, so it is read from the started intents.
        Intent route = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, route.getAction());
        // A geo URI with 0,0 and a query holding the pharmacy's coordinates.
        assertEquals("geo:0,0?q=55.7641,37.6061", route.getData().toString());
    }

    /** The orders list, then the first order's details. */
    public static void openDetails(NavigationActivity main) {
        OrdersTest.openOrders(main);
        // The order number must show before the sync wait or the click can apply.
        AppRun.waitFor("the order", () -> AppRun.find(main, "Заказ № 366-5001") != null);
        // the orders sync stores an order's items after the order, and the details read them once
        AppRun.waitFor("the orders' sync", () -> AppRun.loaded(main, "orders"));
        AppRun.click(main, "Заказ № 366-5001");
        // The details screen counts as shown once "Аптека получения" appears on it.
        CartRun.await(main, OrderDetailsFragment.class, "Аптека получения");
        // the order's buttons come with its status, after the store
        AppRun.waitFor("the order's buttons", () -> {
            // Scrolls on every poll, since the button may be added below the visible rows.
            CartRun.scrollTo(main, "Повторить заказ");
            return AppRun.find(main, "Повторить заказ") != null;
        });
    }

    private static List<Item> cart(NavigationActivity main) {
        return AppModule.provideRepository(main).getCartItems().toBlocking().first();
    }
}
