package com.quarovex.apteka366.order_check_confirm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quarovex.apteka366.AppRun;
import com.quarovex.apteka366.R;
import com.quarovex.apteka366.cart.CartRun;
import com.quarovex.apteka366.checkout.CheckoutFragment;
import com.quarovex.apteka366.data.AppModule;
import com.quarovex.apteka366.navigation.NavigationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrderCheckConfirmTest {

    private static final String SYRUP = "Парацетамол сироп детский 120 мг/5 мл 100 мл";

    // 22: the chosen pharmacy's items, their quantities checked with it (orders/cart/change), then checkout
    @Test
    public void confirmItemsForTheChosenPharmacy() throws Exception {
        AppRun.newServer();
        NavigationActivity main = CartRun.start(1002, 6);
        CartRun.toConfirmation(main, "Аптека на Тверской");
        AppRun.waitFor("the items", () -> items(main).contains(SYRUP + "|Медисинтез|120 ₽|6|"));

        main.findViewById(R.id.minus).performClick();
        AppRun.waitFor("5 in the cart", () -> items(main).contains("|5|") && cartQuantity(main) == 5);
        main.findViewById(R.id.plus).performClick();
        AppRun.waitFor("6 in the cart", () -> items(main).contains("|6|") && cartQuantity(main) == 6);
        // the pharmacy holds 6: asking for a 7th tells so and keeps 6
        main.findViewById(R.id.plus).performClick();
        AppRun.waitFor("the stock message", () -> AppRun.find(main, "Больше нет в наличии: доступно 6 шт.") != null);
        assertTrue(items(main).contains("|6|"));
        assertEquals(6, cartQuantity(main));

        AppRun.click(main, "Подтвердить");
        CartRun.await(main, CheckoutFragment.class, "120 ₽ x 6");
    }

    private static String items(NavigationActivity main) {
        return CartRun.rows(CartRun.list(main)).toString();
    }

    private static int cartQuantity(NavigationActivity main) {
        return AppModule.provideRepository(main).getCartItems().toBlocking().first().get(0).getQuantityInCart();
    }
}
