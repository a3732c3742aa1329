/*
 * Checks that the orders list reloads on a 10-second timer. The test swaps the Rx computation
 * scheduler for a TestScheduler before opening the list, so the timer advances only by hand. It
 * changes the order's status on the server, then shows that 9 seconds keep the old status and the
 * 10th brings the new one.
 */
package com.quarovex.apteka366.orders;

import static org.junit.Assert.assertTrue;

import com.quarovex.apteka366.AppRun;
import com.quarovex.apteka366.R;
import com.quarovex.apteka366.cart.CartRun;
import com.quarovex.apteka366.navigation.NavigationActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;
import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    @After
    public void tearDown() {
        // Resets the Rx hooks, so the test scheduler does not leak into later tests.
        RxJavaHooks.reset();
    }

    // 24: the orders list, loaded again on its 10-second timer
    @Test
    public void ordersListRefreshedOnItsTimer() throws Exception {
        ShopServer server = AppRun.newServer();
        NavigationActivity main = CartRun.start(1001, 10);
        CartRun.placeOrder(main, "Аптека на Тверской");
        TestScheduler timer = new TestScheduler();
        // Must be set before the list opens, so the list's timer is created on the test scheduler.
        RxJavaHooks.setOnComputationScheduler(scheduler -> timer);
        openOrders(main);
        // the first load runs at once (the timer starts on a background thread)
        AppRun.waitFor("the order", () -> {
            // Runs any timer actions already due on every poll, since the first load is scheduled
            // from another thread.
            timer.triggerActions();
            return orders(main).contains("НОВЫЙ|Заказ № 366-5001|450 ₽|");
        });
        // Waiting for the first load to end keeps it from being mistaken for the timed reload.
        AppRun.waitFor("the first load's end", () -> AppRun.loaded(main, "orders"));

        // Status 2 shows as СОБИРАЕТСЯ after the next load.
        server.setOrderStatus(5001, 2);
        timer.advanceTimeBy(9, TimeUnit.SECONDS);
        AppRun.idle();
        // At 9 seconds no reload has run, so the old status remains.
        assertTrue(orders(main).contains("НОВЫЙ|"));
        // The 10th second fires the reload, which brings the new status.
        timer.advanceTimeBy(1, TimeUnit.SECONDS);
        AppRun.waitFor("the new status", () -> orders(main).contains("СОБИРАЕТСЯ|Заказ № 366-5001|"));
    }

    /** Menu, then "Мои заказы". */
    public static void openOrders(NavigationActivity main) {
        main.findViewById(R.id.nav_menu).performClick();
        AppRun.waitFor("the menu", () -> AppRun.find(main, "Мои заказы") != null);
        AppRun.click(main, "Мои заказы");
        // The orders screen counts as open once its "Мои заказы" title shows.
        CartRun.await(main, OrdersFragment.class, "Мои заказы");
    }

    private static String orders(NavigationActivity main) {
        return CartRun.rows(CartRun.list(main)).toString();
    }
}
