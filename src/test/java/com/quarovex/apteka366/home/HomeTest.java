/*
 * A Robolectric test of the signed-in home screen. An order placed through the repository gives it
 * an active order; then the search bar and each tile in turn must open its own screen in the
 * content frame, and back must return home before the next tap. Tiles far down the list are found
 * by scrolling it to its end while waiting.
 */
package com.quarovex.apteka366.home;

import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.quarovex.apteka366.AppRun;
import com.quarovex.apteka366.R;
import com.quarovex.apteka366.articles.ArticlesFragment;
import com.quarovex.apteka366.auth.SignIn;
import com.quarovex.apteka366.bonus_card.BonusCardFragment;
import com.quarovex.apteka366.data.AppModule;
import com.quarovex.apteka366.discount_items.DiscountItemsFragment;
import com.quarovex.apteka366.items_search.ItemsSearchFragment;
import com.quarovex.apteka366.navigation.NavigationActivity;
import com.quarovex.apteka366.offer_details.OfferDetailsFragment;
import com.quarovex.apteka366.offers.OffersFragment;
import com.quarovex.apteka366.order_details.OrderDetailsFragment;
import com.quarovex.apteka366.repository.model.OrderCheckItem;
import com.quarovex.apteka366.stores.StoresFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    // job 6
    @Test
    public void homeShowsSearchClientCardActiveOrdersButtonsAndOffers() throws Exception {
        NavigationActivity main = SignIn.asAnna();
        // Placing the order directly through the repository, blocking until it is stored, puts an
        // active order on the home screen without going through checkout.
        AppModule.provideRepository(main).placeOrder(1, 101L, "home-order", null, "Анна", "+79161234567", null,
                Collections.singletonList(new Gson().fromJson("{\"id\":1001,\"quantity\":10}", OrderCheckItem.class)),
                null, null, "reserve").toBlocking().value();
        // The home screen shows the order under this formatted label, so the test builds the same
        // text to find it.
        String order = main.getString(R.string.format_order, "366-5001");
        AppRun.waitFor("the card and the order", () -> AppRun.find(main, "Бонусная карта") != null && AppRun.find(main, order) != null);
        main.findViewById(R.id.search).performClick();
        AppRun.idle();
        assertTrue(content(main) instanceof ItemsSearchFragment);
        main.onBackPressed();
        // taps and screens are parallel: the i-th text must open the i-th screen type, so both
        // arrays must keep the same order and length.
        String[] taps = {"Бонусная карта", order, "Аптеки", "Товары со скидкой", "Консультации", "Все", "Скидки недели"};
        Class<?>[] screens = {BonusCardFragment.class, OrderDetailsFragment.class, StoresFragment.class, DiscountItemsFragment.class,
                ArticlesFragment.class, OffersFragment.class, OfferDetailsFragment.class};
        for (int i = 0; i < taps.length; i++) {
            String tap = taps[i];
            AppRun.waitFor(tap, () -> {
                if (AppRun.find(main, tap) != null) {
                    return true;
                }
                // the offers are at the end of the list
                RecyclerView list = main.findViewById(R.id.recyclerView);
                // Scrolling to the last position, for example 6 when there are 7 rows, brings the
                // offers into view for the next check.
                list.scrollToPosition(list.getAdapter().getItemCount() - 1);
                return false;
            });
            AppRun.click(main, tap);
            assertTrue(tap, screens[i].isInstance(content(main)));
            // Back returns to the home screen so the next text can be found there.
            main.onBackPressed();
            AppRun.idle();
        }
    }

    private static Object content(NavigationActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.contentFrame);
    }
}
