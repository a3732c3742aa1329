/*
 * A Robolectric test that drives the favourites tab end to end. It starts empty, sends the user to
 * the catalogue through the empty state's button, gets three items marked there, then checks the
 * listed order, re-sorting, filtering and resetting the filter. Unmarking an item on the tab
 * leaves it listed, and only leaving the tab for the catalogue and coming back drops it.
 */
package com.quarovex.apteka366.favorite_items;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quarovex.apteka366.AppRun;
import com.quarovex.apteka366.R;
import com.quarovex.apteka366.groups.GroupsFragment;
import com.quarovex.apteka366.items.Catalog;
import com.quarovex.apteka366.navigation.NavigationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class FavoriteItemsFragmentTest {

    static final String CAPSULES = "Ибуфен Экспресс капсулы 400 мг №10";
    static final String SYRUP = "Парацетамол сироп детский 120 мг/5 мл 100 мл";
    static final String TABLETS = "Парацетамол таблетки 500 мг №20";

    // Job 18: the favourites tab lists the marked items, sorts and filters them, and keeps an
    // unmarked one until the tab is left.
    @Test
    public void favouritesTabListsSortsFiltersAndHidesUnmarkedItems() throws Exception {
        NavigationActivity main = Catalog.start();
        main.findViewById(R.id.nav_favorites).performClick();
        AppRun.waitFor("the empty favourites", () -> AppRun.find(main, "В избранном пока нет товаров") != null);
        AppRun.click(main, "Перейти в каталог");
        // The empty state's button must land on the groups screen, not on an item list.
        assertTrue(Catalog.shown(main) instanceof GroupsFragment);

        Catalog.openAntipyretics(main);
        for (String item : new String[]{TABLETS, SYRUP, CAPSULES}) {
            Catalog.tap(main, item, R.id.favorite);
        }
        main.findViewById(R.id.nav_favorites).performClick();
        // Before any sort the three names come in this order; sorting cheapest first below
        // reverses it.
        Catalog.waitForNames(main, CAPSULES, SYRUP, TABLETS);

        AppRun.click(main, "По названию");
        Catalog.clickInDialog("Сначала дешевле");
        Catalog.waitForNames(main, TABLETS, SYRUP, CAPSULES);

        // Forms are listed under "Форма выпуска", brands under "Производитель".
        Catalog.filter(main, "Таблетки", "Медисинтез");
        Catalog.waitForNames(main, TABLETS);
        // Resetting must bring all three back, so the unmarking step starts from the full list.
        Catalog.filter(main, "Сбросить");
        Catalog.waitForNames(main, TABLETS, SYRUP, CAPSULES);

        Catalog.tap(main, TABLETS, R.id.favorite);
        // The mark clears at once while the row stays in the list; the list only shrinks after the
        // tab is reopened below.
        assertFalse(Catalog.favourite(main, TABLETS));
        main.findViewById(R.id.nav_catalog).performClick();
        AppRun.idle();
        main.findViewById(R.id.nav_favorites).performClick();
        Catalog.waitForNames(main, CAPSULES, SYRUP);
    }
}
