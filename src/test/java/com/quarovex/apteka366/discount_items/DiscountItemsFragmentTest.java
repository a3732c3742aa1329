/*
 * Robolectric tests of the discounts list reached from the home screen's discounts button.
 * toDiscounts starts the catalogue, opens the list and waits for its four seeded names, and both
 * tests begin from there. One test checks a price, a re-sort by cheapest first and a group filter.
 * The other signs in, taps buy, plus and favourite, then reads the shop server's cart and
 * favourites back through ApiClient with onlineCart and serverFavourites, blocking on each read,
 * until the taps show up there.
 */
package com.quarovex.apteka366.discount_items;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.quarovex.apteka366.AppRun;
import com.quarovex.apteka366.R;
import com.quarovex.apteka366.api.ApiClient;
import com.quarovex.apteka366.api.response.ItemGroup2;
import com.quarovex.apteka366.items.Catalog;
import com.quarovex.apteka366.navigation.NavigationActivity;
import com.quarovex.apteka366.repository.model.CartItem;
import com.quarovex.apteka366.repository.model.FavoriteItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class DiscountItemsFragmentTest {

    static final String MAGNESIUM = "Магний B6 таблетки №50";

    static NavigationActivity toDiscounts() throws Exception {
        NavigationActivity main = Catalog.start();
        // The button may not be on screen yet right after start, so the click first waits until
        // findViewById finds it; clicking earlier would call performClick on null.
        AppRun.waitFor("the home buttons", () -> main.findViewById(R.id.discounts) != null);
        main.findViewById(R.id.discounts).performClick();
        AppRun.idle();
        // Returning only after these names are listed means every caller starts from a loaded list
        // in this default order.
        Catalog.waitForNames(main, "Зубная паста «Для чувствительных зубов» 75 мл", "Ибупрофен таблетки 200 мг №50",
                "Лизодент таблетки для рассасывания №30", MAGNESIUM);
        return main;
    }

    // Job 9: the home screen's discounts list the discounted items with their old prices, sorted and filtered.
    @Test
    public void homeDiscountsListTheDiscountedItems() throws Exception {
        NavigationActivity main = toDiscounts();
        // The price view holds the old price and the discounted one on two lines, so the expected
        // text carries the newline.
        assertEquals("499 ₽\n420 ₽", ((TextView) Catalog.row(main, MAGNESIUM).findViewById(R.id.price)).getText().toString());

        // Sorting reloads through the group's filter, which keeps every item within its price range.
        AppRun.click(main, "По названию");
        Catalog.clickInDialog("Сначала дешевле");
        Catalog.waitForNames(main, "Ибупрофен таблетки 200 мг №50", "Зубная паста «Для чувствительных зубов» 75 мл",
                "Лизодент таблетки для рассасывания №30", MAGNESIUM);

        // Here the filter screen also offers the catalogue groups the items are in.
        Catalog.filter(main, "Минералы");
        Catalog.waitForNames(main, MAGNESIUM);
    }

    // Job 19: signed in, a list's cart and favourite changes reach the shop server too.
    @Test
    public void signedInCartAndFavouriteChangesReachTheServer() throws Exception {
        NavigationActivity main = toDiscounts();
        Catalog.signIn(main);

        Catalog.tap(main, MAGNESIUM, R.id.buy);
        Catalog.tap(main, MAGNESIUM, R.id.plus);
        // One buy and one plus leave quantity 2, which onlineCart renders as a single line; the
        // condition re-reads the server cart on every check until that line is the whole cart.
        AppRun.waitFor("the online cart", () -> onlineCart(main).equals(Arrays.asList("1017 x2")));

        Catalog.tap(main, MAGNESIUM, R.id.favorite);
        AppRun.waitFor("the favourite on the server", () -> serverFavourites(main).equals(Arrays.asList(1017L))
                && Catalog.favourite(main, MAGNESIUM));
    }

    static List<String> onlineCart(Activity activity) {
        List<String> lines = new ArrayList<>();
        for (CartItem item : ApiClient.getInstance(activity).getCart().toBlocking().first()) {
            // Each line is the id, " x" and the quantity, so item 1017 with quantity 2 gives "1017
            // x2", the form the tests compare against.
            lines.add(item.getId() + " x" + item.getQuantity());
        }
        return lines;
    }

    @SuppressWarnings("unchecked")
    static List<Long> serverFavourites(Activity activity) {
        List<Long> ids = new ArrayList<>();
        ItemGroup2<FavoriteItem> page = (ItemGroup2<FavoriteItem>) ApiClient.getInstance(activity)
                .getPaginator("favorite_items", null, null).loadPageAfter(null, null, false).toBlocking().value();
        for (FavoriteItem favourite : page.getItems()) {
            // Entries flagged as deleted still come back in the page, so they are skipped; only
            // live item ids from this one loaded page are returned.
            if (!favourite.isDeleted()) {
                ids.add(favourite.getItemId());
            }
        }
        return ids;
    }
}
