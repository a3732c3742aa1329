/*
 * Confirms the cart's quantities against the chosen pharmacy's stock before checkout. It starts
 * with 12 of item 1001, steps the quantity down and up, and checks each change both on the screen
 * and in the repository's cart. A 13th item is refused, and confirming leads to checkout with the
 * total.
 */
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

    private static final String TABLETS = "Парацетамол таблетки 500 мг №20";

    // 22: the chosen pharmacy's items (its stock in two lots), quantities checked with it (orders/cart/change), then checkout
    @Test
    public void confirmItemsForTheChosenPharmacy() throws Exception {
        AppRun.newServer();
        // 12 is exactly the pharmacy's stock of 4 + 8, so one more must fail.
        NavigationActivity main = CartRun.start(1001, 12);
        CartRun.toConfirmation(main, "Аптека на Маросейке");
        // Rows read name|maker|price|quantity|, here 12 at 45 ₽.
        AppRun.waitFor("the items", () -> items(main).contains(TABLETS + "|Медисинтез|45 ₽|12|"));

        main.findViewById(R.id.minus).performClick();
        // Both the shown quantity and the stored cart must change, so the screen and the
        // repository are checked together.
        AppRun.waitFor("11 in the cart", () -> items(main).contains("|11|") && cartQuantity(main) == 11);
        main.findViewById(R.id.plus).performClick();
        AppRun.waitFor("12 in the cart", () -> items(main).contains("|12|") && cartQuantity(main) == 12);
        // the pharmacy holds 4 + 8: asking for a 13th tells so and keeps 12
        main.findViewById(R.id.plus).performClick();
        AppRun.waitFor("the stock message", () -> AppRun.find(main, "Больше нет в наличии: доступно 12 шт.") != null);
        // The refused step leaves 12 both on screen and in the cart.
        assertTrue(items(main).contains("|12|"));
        assertEquals(12, cartQuantity(main));

        AppRun.click(main, "Подтвердить");
        // The total is 12 × 45 ₽ = 540 ₽.
        CartRun.await(main, CheckoutFragment.class, "Итого: 540 ₽");
    }

    private static String items(NavigationActivity main) {
        return CartRun.rows(CartRun.list(main)).toString();
    }

    private static int cartQuantity(NavigationActivity main) {
        // Reads the first emission of the cart and its first item, the only one these tests put
        // in.
        return AppModule.provideRepository(main).getCartItems().toBlocking().first().get(0).getQuantityInCart();
    }
}
