/*
 * Robolectric tests of the item card and its tabs, for ibuprofen tablets reached through three
 * catalogue levels and for an item without analogues. toList opens a group path and waits for its
 * items; toIbuprofenCard taps the item and waits until the card's description shows its
 * other-forms button. tab finds a tab's view among the card's child fragments, and click taps a
 * text inside it. The tests check prices, sections, buying, marking, the full-screen image, other
 * forms and analogues.
 */
package com.quarovex.apteka366.item_details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.quarovex.apteka366.AppRun;
import com.quarovex.apteka366.R;
import com.quarovex.apteka366.analogues.ItemAnaloguesFragment;
import com.quarovex.apteka366.forms.ItemFormsFragment;
import com.quarovex.apteka366.item_details.description.ItemDetailsFragment;
import com.quarovex.apteka366.items.Catalog;
import com.quarovex.apteka366.items.ItemsFragmentTest;
import com.quarovex.apteka366.navigation.NavigationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class ItemDetailsTest {

    static final String IBUPROFEN = "Ибупрофен таблетки 200 мг №50";

    /** From the start to the item list of the group at the end of the given path. */
    static NavigationActivity toList(String... groups) throws Exception {
        NavigationActivity main = Catalog.start();
        Catalog.openGroups(main, groups);
        // Waits for any name rather than particular ones, so callers get a filled list whatever
        // the group holds.
        AppRun.waitFor("the list", () -> !Catalog.names(main).isEmpty());
        return main;
    }

    /** The card of the seeded ibuprofen tablets, opened from their group's list. */
    static NavigationActivity toIbuprofenCard() throws Exception {
        NavigationActivity main = toList("Лекарства", "Простуда и грипп", "Жаропонижающие");
        AppRun.click(main, IBUPROFEN);
        // This button shows only once the description is on screen, so its presence marks the card
        // as ready.
        AppRun.waitFor("the other forms", () -> AppRun.find(main, "Другие формы выпуска") != null);
        return main;
    }

    /** The view of the given tab of the shown item card. */
    static View tab(NavigationActivity main, Class<? extends Fragment> type) {
        // Tabs are child fragments of the shown card; the first of the asked type gives the view.
        for (Fragment fragment : Catalog.shown(main).getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        // A missing tab fails the test with the type's name.
        throw new AssertionError("no " + type.getSimpleName());
    }

    static void click(View root, String text) {
        View view = Catalog.find(root, text);
        // The text found often sits in a view that is not clickable itself, so the loop climbs
        // parents until one is, for example from a label up to its row.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        AppRun.idle();
    }

    // Job 14: the description tab shows the item with its image, info and instruction; it buys and marks it.
    @Test
    public void itemCardDescribesTheItemAndBuysAndMarksIt() throws Exception {
        NavigationActivity main = toIbuprofenCard();
        View card = tab(main, ItemDetailsFragment.class);
        // The old price and the discounted one on two lines.
        assertEquals("120 ₽\n95 ₽", ((TextView) card.findViewById(R.id.price)).getText().toString());
        assertTrue(card.findViewById(R.id.image).isShown());

        click(card, "Характеристики");
        assertTrue(Catalog.find(card, "Производитель") != null && Catalog.find(card, "Здравфарм") != null);
        // The instruction text is not in the card until its section is opened.
        assertNull(Catalog.find(card, "Перед применением ознакомьтесь с инструкцией."));
        click(card, "Инструкция");
        assertTrue(Catalog.find(card, "Перед применением ознакомьтесь с инструкцией.").isShown());

        // Each tap saves in the background; the next tap comes once the card's save has landed.
        click(card, "В корзину");
        AppRun.waitFor("one in the cart", () -> ItemsFragmentTest.cart(main).equals(Arrays.asList(IBUPROFEN + " x1")));
        click(card, "+");
        // The card's counter and the cart must both show two before the test goes on.
        AppRun.waitFor("two in the card and the cart", () -> "2".equals(((TextView) card.findViewById(R.id.value)).getText().toString())
                && ItemsFragmentTest.cart(main).equals(Arrays.asList(IBUPROFEN + " x2")));

        card.findViewById(R.id.favorite).performClick();
        // The test expects id 1003 for these tablets, the same number as in the image path checked
        // in the next test.
        AppRun.waitFor("a favourite", () -> ItemsFragmentTest.favourites(main).equals(Arrays.asList(1003L))
                && ((CheckBox) card.findViewById(R.id.favorite)).isChecked());
    }

    // Job 15: tapping the card's image shows it full screen.
    @Test
    public void tappingTheImageShowsItFullScreen() throws Exception {
        NavigationActivity main = toIbuprofenCard();
        tab(main, ItemDetailsFragment.class).findViewById(R.id.image).performClick();
        AppRun.idle();
        assertTrue(Catalog.shown(main) instanceof ImagePreviewFragment);
        // The preview receives the image address as an argument; only the end of its path is
        // checked.
        assertTrue(Catalog.shown(main).getArguments().getString("image_url").endsWith("/images/item-1003-1.png"));
        assertTrue(Catalog.shown(main).getView().findViewById(R.id.bigImage).isShown());
    }

    // Job 16: the other-forms button lists the same drug's other forms.
    @Test
    public void otherFormsListTheSameDrugsOtherForms() throws Exception {
        NavigationActivity main = toIbuprofenCard();
        click(tab(main, ItemDetailsFragment.class), "Другие формы выпуска");
        assertTrue(Catalog.shown(main) instanceof ItemFormsFragment);
        Catalog.waitForNames(main, "Ибупрофен суспензия детская 100 мг/5 мл 100 мл");
    }

    // Job 17: the analogues tab lists items with the same active substance.
    @Test
    public void analoguesTabListsItemsWithTheSameActiveSubstance() throws Exception {
        NavigationActivity main = toIbuprofenCard();
        AppRun.click(main, "Аналоги");
        View analogues = tab(main, ItemAnaloguesFragment.class);
        // Analogues load after the tab opens, so the check repeats until the capsules appear.
        AppRun.waitFor("the analogue", () -> Catalog.find(analogues, "Ибуфен Экспресс капсулы 400 мг №10") != null);
    }

    // Job 17: an item that has no analogues says so on its analogues tab.
    @Test
    public void anItemWithoutAnaloguesSaysSoOnItsTab() throws Exception {
        NavigationActivity main = toList("Лекарства", "Аллергия");
        AppRun.click(main, "Лоратадин таблетки 10 мг №10");
        View analogues = tab(main, ItemAnaloguesFragment.class);
        // For an item with no analogues the tab must show its empty text rather than stay blank.
        AppRun.waitFor("no analogues", () -> Catalog.find(analogues, "Здесь пока ничего нет") != null);
    }
}
