/*
 * Drives an order cancellation through the UI against the test shop server. An order is placed,
 * its details are opened, and a reason is typed on the cancel screen. The server's order status is
 * switched between two submits, so the first is refused and the second succeeds. The server's
 * record is read back at the end to check what the app sent.
 */
package com.quarovex.apteka366.cancel_order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.google.gson.JsonObject;
import com.quarovex.apteka366.AppRun;
import com.quarovex.apteka366.R;
import com.quarovex.apteka366.cart.CartRun;
import com.quarovex.apteka366.navigation.NavigationActivity;
import com.quarovex.apteka366.order_details.OrderDetailsFragment;
import com.quarovex.apteka366.order_details.OrderDetailsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class CancelOrderTest {

    // 26: cancel with a reason; refused while the order is ready, done once the shop allows it
    @Test
    public void cancelOrderWithReason() throws Exception {
        ShopServer server = AppRun.newServer();
        NavigationActivity main = CartRun.start(1001, 10);
        CartRun.placeOrder(main, "Аптека на Тверской");
        OrderDetailsTest.openDetails(main);
        CartRun.scrollTo(main, "Отменить заказ");
        // The same text labels the details screen's button and the cancel screen's submit button;
        // this click is on the details screen.
        AppRun.click(main, "Отменить заказ");
        CartRun.await(main, CancelOrderFragment.class, "Укажите причину отмены заказа № 366-5001");
        ((EditText) main.findViewById(R.id.comment)).setText("Купил в другой аптеке");

        // With status 3 on the server, the next submit comes back refused, and the dialog names
        // the ready-for-pickup status.
        server.setOrderStatus(5001, 3);
        AppRun.click(main, "Отменить заказ");
        AppRun.waitFor("the refusal", () -> CartRun.dialogMessage() != null);
        assertEquals("Заказ в статусе «Готов к выдаче» отменить нельзя", CartRun.dialogMessage());
        CartRun.dismissDialog();

        // After status 1 the same submit succeeds; the reason typed earlier is still in the field,
        // so it goes with the request.
        server.setOrderStatus(5001, 1);
        AppRun.click(main, "Отменить заказ");
        AppRun.waitFor("the cancellation", () -> "Заказ отменён".equals(CartRun.dialogMessage()));
        CartRun.dismissDialog();
        AppRun.waitFor("the cancelled order's details", () -> CartRun.screen(main) instanceof OrderDetailsFragment
                && CartRun.rows(CartRun.list(main)).toString().contains("ОТМЕНЁН|Заказ № 366-5001|"));
        JsonObject order = server.order(5001);
        // The server now holds status id 5 for the order and the typed reason as its message.
        assertEquals("5|Купил в другой аптеке", order.get("status_id").getAsString() + "|" + order.get("message").getAsString());
        assertFalse(CartRun.rows(CartRun.list(main)).toString().contains("Отменить заказ"));
    }
}
