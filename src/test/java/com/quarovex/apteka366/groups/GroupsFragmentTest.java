/*
 * A Robolectric test that walks the catalogue tab from its root groups down through subgroups to a
 * leaf group, whose tap shows an item list instead of more groups. Each step waits for a name from
 * the next level before tapping, since levels load after the tap.
 */
package com.quarovex.apteka366.groups;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quarovex.apteka366.AppRun;
import com.quarovex.apteka366.R;
import com.quarovex.apteka366.items.Catalog;
import com.quarovex.apteka366.items.ItemsFragment;
import com.quarovex.apteka366.navigation.NavigationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class GroupsFragmentTest {

    // Job 7: the catalogue tab's root groups lead through their subgroups to a leaf group's items.
    @Test
    public void catalogueTabLeadsThroughTheGroupsToALeafGroupsItems() throws Exception {
        NavigationActivity main = Catalog.start();
        main.findViewById(R.id.nav_catalog).performClick();
        // Waiting on one root name first lets the next assertion check the others without waiting.
        AppRun.waitFor("the root groups", () -> AppRun.find(main, "Витамины и БАДы") != null);
        assertTrue(AppRun.find(main, "Лекарства") != null && AppRun.find(main, "Красота и гигиена") != null);
        // The discount group is no catalogue root.
        assertNull(AppRun.find(main, "Скидки недели"));

        AppRun.click(main, "Лекарства");
        AppRun.waitFor("the subgroups", () -> AppRun.find(main, "Аллергия") != null);
        // A group with subgroups opens another groups screen, not an item list.
        assertTrue(Catalog.shown(main) instanceof GroupsFragment);
        AppRun.click(main, "Простуда и грипп");
        AppRun.waitFor("the leaf groups", () -> AppRun.find(main, "Средства от насморка") != null);

        AppRun.click(main, "Средства от насморка");
        Catalog.waitForNames(main, "Ксилометазолин капли назальные 0,05% 10 мл", "Ксилометазолин спрей назальный 0,1% 10 мл");
        // Only the leaf group opens an item list.
        assertTrue(Catalog.shown(main) instanceof ItemsFragment);
    }
}
