/*
 * Walks from the home screen's offers link to the offers list and into one offer. It checks that
 * an ended offer is left out, then that the offer's description and its items both show.
 */
package com.quarovex.apteka366.offers;

import static org.junit.Assert.assertNull;

import com.quarovex.apteka366.AppRun;
import com.quarovex.apteka366.navigation.NavigationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The offers list and an offer's page with its items (job 40). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class OffersTest {

    // 40
    @Test
    public void endedOffersStayOutAndAnOfferShowsItsItems() throws Exception {
        AppRun.newServer();
        NavigationActivity main = AppRun.toMainScreen("Москва");
        // The "Все" link appears only once the home screen's offers have loaded.
        AppRun.waitFor("the home's offers", () -> AppRun.find(main, "Все") != null);
        AppRun.click(main, "Все");
        AppRun.waitFor("the offers", () -> AppRun.find(main, "Скидки недели") != null
                && AppRun.find(main, "Защита от простуды") != null);
        // An ended offer stays out.
        assertNull(AppRun.find(main, "Летняя распродажа"));

        AppRun.click(main, "Скидки недели");
        // The description and the offer's items are awaited separately, because the items may
        // arrive after the page.
        AppRun.waitFor("the offer's page", () -> AppRun.find(main, "Скидки до 20% на популярные товары во всех аптеках сети.") != null);
        AppRun.waitFor("its items", () -> AppRun.find(main, "Магний B6 таблетки №50") != null);
    }
}
