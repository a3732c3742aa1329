/*
 * Runs the item list of one seeded group end to end through the Catalog steps. It covers sorting
 * by price, filtering by brand and by substance and maker, voice search, buying with quantity
 * changes and marking a favourite, and checks each both on screen and in local storage. The 2000dp
 * tall screen lets every row of the group be laid out, so Catalog.names reads the whole list. The
 * static helpers at the end read the filter screen's choices, the stored cart and the marked
 * favourites.
 */
package com.quarovex.apteka366.items;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarovex.apteka366.AppRun;
import com.quarovex.apteka366.R;
import com.quarovex.apteka366.cache.LocalRepository;
import com.quarovex.apteka366.data.AppModule;
import com.quarovex.apteka366.navigation.NavigationActivity;
import com.quarovex.apteka366.repository.model.FavoriteItem;
import com.quarovex.apteka366.repository.model.Item;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class ItemsFragmentTest {

    /**
     * Item names shared by both tests; they must match the seeded data exactly, because rows are
     * found by their text.
     */
    static final String SYRUP = "Парацетамол сироп детский 120 мг/5 мл 100 мл";
    static final String TABLETS = "Парацетамол таблетки 500 мг №20";
    static final String IBUPROFEN = "Ибупрофен таблетки 200 мг №50";

    // Job 8: a group's items sorted, filtered on the filter screen, searched, put in the cart and marked.
    @Test
    public void itemsOfAGroupSortFilterSearchGoToTheCartAndFavourites() throws Exception {
        NavigationActivity main = Catalog.start();
        Catalog.openAntipyretics(main);

        AppRun.click(main, "По названию");
        Catalog.clickInDialog("Сначала дороже");
        Catalog.waitForNames(main, "Ибупрофен суспензия детская 100 мг/5 мл 100 мл", "Ибуфен Экспресс капсулы 400 мг №10",
                SYRUP, IBUPROFEN, TABLETS);

        // The filter screen lists the group's substance forms, active substances and brands, each
        // under its heading; a brand narrows the list to that brand's items. The list hands the
        // screen the forms once a reload has come after their load, so the test opens it until then.
        List<String> groupChoices = Arrays.asList("Форма выпуска", "Капсулы", "Суспензия", "Таблетки", "Сироп",
                "Действующее вещество", "Ибупрофен", "Парацетамол", "Производитель", "Северфарм", "Здравфарм", "Медисинтез");
        // Every try opens a new filter screen and needs the headings and choices to match in
        // order, so a screen opened before the forms arrived fails and the next try opens it
        // again.
        AppRun.waitFor("the group's choices", () -> choices(Catalog.openFilter(main)).equals(groupChoices));
        Catalog.filter(main, "Здравфарм");
        // The brand leaves two of the five items.
        Catalog.waitForNames(main, "Ибупрофен суспензия детская 100 мг/5 мл 100 мл", IBUPROFEN);

        // The search reloads the group's items, prices and stock in the background. The list does
        // not follow the cart, so a reload between a tap and its debounced save shows the stored
        // quantity: the taps come once those loads have ended and their last reload has landed.
        LocalRepository.getInstance(main).saveRequestState("items");
        LocalRepository.getInstance(main).saveRequestState("items_in_cities");
        // The speech button starts the recogniser for a result, and the test answers it with a
        // single phrase.
        main.findViewById(R.id.speech).performClick();
        Intent voice = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("таблетки")));
        Catalog.returnResult(main, Catalog.startedForResult(main), Activity.RESULT_OK, voice);
        // Of the two brand items left, only the tablets match the phrase, so the brand filter
        // still holds through the search.
        Catalog.waitForNames(main, IBUPROFEN);
        AppRun.waitFor("the search's loads", () -> AppRun.loaded(main, "items") && AppRun.loaded(main, "items_in_cities"));
        AppRun.settle("the last reload");

        // Taps and expected quantities go in pairs: buy puts one in the cart, each plus adds one
        // and minus takes one away, giving 1, 2, 3 and back to 2.
        int[] taps = {R.id.buy, R.id.plus, R.id.plus, R.id.minus};
        String[] shown = {"1", "2", "3", "2"};
        for (int i = 0; i < taps.length; i++) {
            Catalog.tap(main, IBUPROFEN, taps[i]);
            String quantity = shown[i];
            // The row and the stored cart must both agree before the next tap, so no tap lands
            // while a save is still pending.
            AppRun.waitFor("quantity " + quantity, () -> quantity.equals(Catalog.quantity(main, IBUPROFEN))
                    && cart(main).equals(Arrays.asList(IBUPROFEN + " x" + quantity)));
        }

        Catalog.tap(main, IBUPROFEN, R.id.favorite);
        // The id must be the only marked favourite, and the row's checkbox must be checked.
        AppRun.waitFor("a favourite", () -> favourites(main).equals(Arrays.asList(1003L)) && Catalog.favourite(main, IBUPROFEN));
    }

    // Job 8: a filter that leaves nothing offers its reset, which brings the whole group back.
    @Test
    public void aFilterThatMatchesNothingOffersItsReset() throws Exception {
        NavigationActivity main = Catalog.start();
        Catalog.openAntipyretics(main);

        // Together these two choices match none of the five items.
        Catalog.filter(main, "Ибупрофен", "Медисинтез");
        AppRun.waitFor("the reset", () -> AppRun.find(main, "Сбросить фильтр") != null);
        assertTrue(Catalog.names(main).isEmpty());

        AppRun.click(main, "Сбросить фильтр");
        // After the reset all five come back in the group's first order, not the dearest-first
        // order.
        Catalog.waitForNames(main, "Ибупрофен суспензия детская 100 мг/5 мл 100 мл", "Ибупрофен таблетки 200 мг №50",
                "Ибуфен Экспресс капсулы 400 мг №10", SYRUP, TABLETS);
        assertFalse(AppRun.find(main, "Сбросить фильтр") != null);
    }

    /** The headings and choices of the filter screen, top to bottom. */
    static List<String> choices(Activity filter) {
        // Every child of R.id.choices is cast to TextView, headings and choices alike, so a child
        // of any other type would break the cast.
        List<String> texts = new ArrayList<>();
        ViewGroup choices = filter.findViewById(R.id.choices);
        for (int i = 0; i < choices.getChildCount(); i++) {
            texts.add(((TextView) choices.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    /** The local cart as "name xquantity". */
    public static List<String> cart(Activity activity) {
        List<String> lines = new ArrayList<>();
        // Blocks on the first value that the repository's cart observable emits.
        for (Item item : AppModule.provideRepository(activity).getCartItems().toBlocking().first()) {
            lines.add(item.getName() + " x" + item.getQuantityInCart());
        }
        return lines;
    }

    /** The ids of the local favourites that are marked. */
    public static List<Long> favourites(Activity activity) {
        List<Long> ids = new ArrayList<>();
        for (FavoriteItem favourite : LocalRepository.getInstance(activity).observeFavoriteItems().toBlocking().first()) {
            // Favourites marked deleted still come back from local storage, but they are not
            // counted.
            if (!favourite.isDeleted()) {
                ids.add(favourite.getItemId());
            }
        }
        return ids;
    }
}
