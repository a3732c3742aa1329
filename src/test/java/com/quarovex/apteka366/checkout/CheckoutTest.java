/*
 * Exercises checkout through the UI against a fresh shop server for each test. It covers contact
 * validation, promo codes, placing the order, and changing the pickup pharmacy through
 * StoreChooseActivity. The server's stored order is read back to check the amount, contacts and
 * store id the app sent. Two helpers deal with the recycling checkout list: chooseStore drives the
 * chooser activity and hands its result back by hand, and promoCode keeps scrolling until the
 * promo field is shown.
 */
package com.quarovex.apteka366.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.quarovex.apteka366.AppRun;
import com.quarovex.apteka366.R;
import com.quarovex.apteka366.cart.CartRun;
import com.quarovex.apteka366.data.AppModule;
import com.quarovex.apteka366.items.Catalog;
import com.quarovex.apteka366.navigation.NavigationActivity;
import com.quarovex.apteka366.order_details.OrderDetailsFragment;
import com.quarovex.apteka366.stores.StoreChooseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {

    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.newServer();
    }

    // 23: contacts validated, promo codes (refused, then applied), the order placed; its details open
    @Test
    public void placeOrderWithContactsAndPromoCode() {
        NavigationActivity main = CartRun.start(1001, 12);
        CartRun.toCheckout(main, "Аптека на Тверской");
        // With the name and phone still empty, the submit button starts disabled.
        assertFalse(AppRun.find(main, "Оформить заказ").isEnabled());
        CartRun.type(main, R.id.nameInput, "Анна");
        CartRun.type(main, R.id.phoneInput, "9161234567");
        // the e-mail may stay empty
        assertTrue(AppRun.find(main, "Оформить заказ").isEnabled());
        CartRun.type(main, R.id.emailInput, "anna@example");
        // An e-mail without a dot in its domain disables the button again, while an empty one does
        // not.
        assertFalse(AppRun.find(main, "Оформить заказ").isEnabled());
        CartRun.type(main, R.id.emailInput, "anna@example.ru");
        assertTrue(AppRun.find(main, "Оформить заказ").isEnabled());
        // The field with id phone shows the ten typed digits in the +7 format, and this is the
        // form the server receives.
        assertEquals("+7 (916) 123-45-67", ((EditText) main.findViewById(R.id.phone)).getText().toString());

        promoCode(main, "лето2020");
        // The first code brings up the expiry dialog, which must be closed before the next
        // attempt.
        assertEquals("Срок действия промокода истёк", CartRun.dialogMessage());
        CartRun.dismissDialog();
        promoCode(main, "здоровье10");
        AppRun.waitFor("the promo total", () -> CartRun.rows(CartRun.list(main)).toString().contains("Итого: 486 ₽"));
        // The applied code shows in upper case, with a cancel action next to it.
        assertTrue(CartRun.rows(CartRun.list(main)).toString().contains("ЗДОРОВЬЕ10|Отменить|"));

        // The submit button is at the end of the list, away from where the promo step left it.
        CartRun.list(main).scrollToPosition(CartRun.list(main).getAdapter().getItemCount() - 1);
        AppRun.idle();
        AppRun.click(main, "Оформить заказ");
        CartRun.await(main, OrderDetailsFragment.class, "Подтверждение заказа отправлено на anna@example.ru");
        JsonObject order = server.order(5001);
        // The server receives the promo total, 486, not the cart's full sum.
        assertEquals(486, order.get("total_amount").getAsDouble(), 0);
        assertEquals("Анна|+7 (916) 123-45-67|101", order.get("fio").getAsString() + "|" + order.get("phone").getAsString()
                + "|" + order.get("store_id").getAsString());
        // Placing the order empties the local cart.
        assertTrue(AppModule.provideRepository(main).getCartItems().toBlocking().first().isEmpty());

        // the next checkout starts from the contacts given last time
        AppModule.provideRepository(main).updateCartItem(1001, 10).await();
        CartRun.toCheckout(main, "Аптека на Тверской");
        // The contact fields fill from the previous order, so the button is enabled without any
        // typing.
        AppRun.waitFor("the saved contacts", () -> AppRun.find(main, "anna@example.ru") != null);
        assertTrue(AppRun.find(main, "Анна") != null && AppRun.find(main, "Оформить заказ").isEnabled());
    }

    // 23: change store through StoreChooseActivity (request 301, result 101); the server checks that store's stock
    @Test
    public void changeStoreForTheOrder() {
        NavigationActivity main = CartRun.start(1001, 10, 1002, 3);
        CartRun.toCheckout(main, "Аптека на Тверской");
        CartRun.type(main, R.id.nameInput, "Анна");
        CartRun.type(main, R.id.emailInput, "anna@example.ru");
        CartRun.type(main, R.id.phoneInput, "9161234567");

        chooseStore(main, "Аптека на Маросейке", "ул. Маросейка, д. 6/8");
        AppRun.click(main, "Оформить заказ");
        AppRun.waitFor("the refusal", () -> CartRun.dialogMessage() != null);
        // At the second pharmacy the server checks that store's stock and refuses the order; the
        // dialog gives the quantity available there, 2.
        assertEquals("Товара «Парацетамол сироп детский 120 мг/5 мл 100 мл» недостаточно: доступно 2", CartRun.dialogMessage());
        CartRun.dismissDialog();

        chooseStore(main, "Аптека на Тверской", "ул. Тверская, д. 12, стр. 1");
        AppRun.click(main, "Оформить заказ");
        CartRun.await(main, OrderDetailsFragment.class, "Заказ оформлен");
        // the refused order took number 5001
        assertEquals(101, server.order(5002).get("store_id").getAsLong());
    }

    /** Opens the store chooser from checkout, picks the pharmacy there and hands its answer back. */
    private static void chooseStore(NavigationActivity main, String pharmacy, String address) {
        CartRun.scrollTo(main, "Аптека получения");
        // Scrolling 300 pixels past the label brings the row with the change button into the
        // laid-out part of the list.
        CartRun.list(main).scrollBy(0, 300);
        AppRun.idle();
        main.findViewById(R.id.change_store).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // The low 16 bits hold the request code; FragmentActivity packs a fragment's index above
        // them when a fragment starts the activity.
        assertEquals(301, started.requestCode & 0xffff);
        // The chooser is built from the recorded intent, since nothing starts it on its own.
        StoreChooseActivity chooser = AppRun.follow(started.intent, StoreChooseActivity.class);
        AppRun.waitFor("the pharmacies", () -> AppRun.find(chooser, "Аптека на Тверской") != null);
        RecyclerView stores = chooser.findViewById(R.id.stores);
        CartRun.scrollTo(chooser, stores, pharmacy);
        Catalog.find(CartRun.row(chooser, stores, pharmacy), "Выбрать").performClick();
        assertEquals(101, shadowOf(chooser).getResultCode());
        // Robolectric does not return the chooser's result by itself, so it is delivered to the
        // checkout screen with the same intent and result code.
        shadowOf(main).receiveResult(started.intent, 101, shadowOf(chooser).getResultIntent());
        AppRun.waitFor("the chosen pharmacy", () -> CartRun.rows(CartRun.list(main)).toString().contains(address));
        CartRun.list(main).scrollToPosition(CartRun.list(main).getAdapter().getItemCount() - 1);
        AppRun.idle();
    }

    /** Opens the promo code field, which the screen's reloads may scroll away or fold again, and applies the code. */
    private static void promoCode(NavigationActivity main, String code) {
        AppRun.waitFor("the promo code field", () -> {
            RecyclerView list = CartRun.list(main);
            // The inner loop stops once the promo field exists; the whole lambda reruns until the
            // field is shown, because a reload can scroll it away or fold it.
            for (int i = 0; i < list.getAdapter().getItemCount() && main.findViewById(R.id.promocode) == null; i++) {
                list.scrollToPosition(i);
                AppRun.idle();
            }
            // The toggle is tapped only when its text is present, so an already open field is left
            // as it is.
            if (AppRun.find(main, "У меня есть промокод") != null) {
                AppRun.click(main, "У меня есть промокод");
            }
            return main.findViewById(R.id.promocode) != null && main.findViewById(R.id.promocode).isShown();
        });
        ((EditText) main.findViewById(R.id.promocode)).setText(code);
        AppRun.click(main, "Применить");
        // Either reply ends the wait: a refusal dialog, or an applied code with its cancel action.
        AppRun.waitFor("the promo code's answer", () -> CartRun.dialogMessage() != null || CartRun.rows(CartRun.list(main)).toString().contains("|Отменить|"));
    }
}
