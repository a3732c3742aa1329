/*
 * Drives the cart tab against a fresh shop server for each test. It checks quantity changes
 * against the minimum order sum, and removal by swipe with and without undo and through the
 * clear-all dialog. Cart contents are read from the repository, and what the screen shows is read
 * through CartRun.rows. The swipe runs by calling the ItemTouchHelper callback directly, which is
 * found by reflection.
 */
package com.quarovex.apteka366.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.quarovex.apteka366.AppRun;
import com.quarovex.apteka366.R;
import com.quarovex.apteka366.data.AppModule;
import com.quarovex.apteka366.navigation.NavigationActivity;
import com.quarovex.apteka366.order_check.OrderCheckFragment;
import com.quarovex.apteka366.repository.model.Item;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CartTest {

    private static final String IBUPROFEN = "Ибупрофен таблетки 200 мг №50";
    private static final String PARACETAMOL = "Парацетамол таблетки 500 мг №20";

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so each test works against its own server.
        AppRun.newServer();
    }

    // 20: quantities against ORDER_MIN_SUM (300, on the sum paid), totals with the crossed price, related items
    @Test
    public void cartQuantitiesAgainstTheMinimumOrderSum() {
        NavigationActivity main = CartRun.start(1003, 3);
        CartRun.openCart(main, "Минимальная сумма заказа 300 ₽");
        // Related items arrive after the cart rows, so the wait is for one of them before the rows
        // are read once for the checks.
        AppRun.waitFor("related items", () -> CartRun.rows(CartRun.list(main)).toString().contains("Дротаверин таблетки 40 мг №20"));
        String rows = CartRun.rows(CartRun.list(main)).toString();
        assertTrue(rows, rows.contains("С этими товарами покупают"));
        // 3 × 95 paid (crossed 120): 15 short of the minimum, the button leads to the catalogue
        assertTrue(rows, rows.contains("|15 ₽|") && rows.contains("До минимальной суммы заказа не хватает 15.00 ₽|Перейти в каталог|"));

        CartRun.scrollTo(main, IBUPROFEN);
        // Only the ibuprofen row's plus button is tapped, which raises its quantity from 3 to 4.
        CartRun.row(main, CartRun.list(main), IBUPROFEN).findViewById(R.id.plus).performClick();
        AppRun.waitFor("the total of 4", () -> CartRun.rows(CartRun.list(main)).toString().contains("Итого: 380 ₽"));
        rows = CartRun.rows(CartRun.list(main)).toString();
        // 4 × 120 = 480 before the discount and 4 × 95 = 380 after it, so the discount line shows
        // 480 − 380 = 100.
        assertTrue(rows, rows.contains(" 480 ₽|Скидка|100 ₽|Итого: 380 ₽|+11.4 бонуса|"));
        // The new quantity is checked in the repository, not only on screen.
        assertEquals(4, cart(main).get(0).getQuantityInCart());

        // the button row was made while the sum was short: its click now leads to checkout
        CartRun.scrollTo(main, "Оформить заказ");
        AppRun.click(main, "Оформить заказ");
        CartRun.await(main, OrderCheckFragment.class, "Наличие в аптеках");
    }

    // 20: swipe deletes with undo through ViewHolderCallback, clear empties the cart
    @Test
    public void swipeToDeleteWithUndoAndClear() throws Exception {
        NavigationActivity main = CartRun.start(1001, 2, 1007, 3);
        CartRun.openCart(main, PARACETAMOL);
        // a reload landing after the swipe would bring the row back: the related items' save, which
        // reloads the cart, lands first
        AppRun.waitFor("the related items", () -> CartRun.rows(CartRun.list(main)).toString().contains("Ксилометазолин спрей назальный 0,1% 10 мл"));
        AppRun.settle("the cart's last reload");
        CartRun.scrollTo(main, PARACETAMOL);
        RecyclerView list = CartRun.list(main);
        ItemTouchHelper.SimpleCallback swipe = swipeCallback(list);

        RecyclerView.ViewHolder holder = list.getChildViewHolder(CartRun.row(main, list, PARACETAMOL));
        // Only leftward swipes are allowed on an item row.
        assertEquals(ItemTouchHelper.LEFT, swipe.getSwipeDirs(list, holder));
        swipe.onSwiped(holder, ItemTouchHelper.LEFT);
        AppRun.waitFor("the undo action", () -> AppRun.find(main, "Отменить") != null);
        // The row leaves the list at once, while the snackbar is still showing.
        assertFalse(CartRun.rows(list).toString().contains(PARACETAMOL));
        AppRun.click(main, "Отменить");
        AppRun.waitFor("the restored row", () -> CartRun.rows(list).toString().contains(PARACETAMOL));
        // Four seconds of looper time let the snackbar run out; after the undo, both lines must
        // still be in the repository.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(2, cart(main).size());

        CartRun.scrollTo(main, PARACETAMOL);
        swipe.onSwiped(list.getChildViewHolder(CartRun.row(main, list, PARACETAMOL)), ItemTouchHelper.LEFT);
        AppRun.waitFor("the snackbar", () -> AppRun.find(main, "Товар удален") != null);
        // no undo: when the snackbar goes, the item leaves the cart
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // The wait is on the repository count, because the deletion lands only after the snackbar
        // closes.
        AppRun.waitFor("one line left", () -> cart(main).size() == 1);
        assertEquals(1007, cart(main).get(0).getId());

        AppRun.click(main, "Очистить");
        // The clear confirmation is a platform AlertDialog, so it is read through
        // ShadowAlertDialog rather than CartRun.dialogMessage.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Удалить все товары из корзины?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.waitFor("the empty cart", () -> AppRun.find(main, "В корзине пока нет товаров") != null);
        assertTrue(cart(main).isEmpty());
    }

    private static List<Item> cart(NavigationActivity main) {
        // Copies the first list the repository emits.
        return new ArrayList<>(AppModule.provideRepository(main).getCartItems().toBlocking().first());
    }

    private static ItemTouchHelper.SimpleCallback swipeCallback(RecyclerView list) throws Exception {
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                // ItemTouchHelper attaches itself as an item decoration, and its private mCallback
                // field holds the callback it was given; the cast requires a SimpleCallback.
                Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
                callback.setAccessible(true);
                return (ItemTouchHelper.SimpleCallback) callback.get(list.getItemDecorationAt(i));
            }
        }
        // Reached when no ItemTouchHelper is attached to the list.
        throw new AssertionError("no swipe on the cart");
    }
}
