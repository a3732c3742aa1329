/*
 * Opens the health articles from the menu's Консультации entry and then one article. The test
 * checks that the list shows one title but not another, and that the article's full text appears.
 * The very tall screen qualifier gives the list room, so its rows and the long text are laid out
 * and can be found.
 */
package com.quarovex.apteka366.articles;

import static org.junit.Assert.assertNull;

import com.quarovex.apteka366.AppRun;
import com.quarovex.apteka366.R;
import com.quarovex.apteka366.navigation.NavigationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The health articles and one article (job 41). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class ArticlesTest {

    // 41
    @Test
    public void articlesFromTheMenuAndOneArticle() throws Exception {
        AppRun.newServer();
        NavigationActivity main = AppRun.toMainScreen("Москва");
        // The menu opens from its button, and the drain lets its entries appear before one is
        // tapped.
        main.findViewById(R.id.nav_menu).performClick();
        AppRun.idle();
        AppRun.click(main, "Консультации");
        AppRun.waitFor("the articles", () -> AppRun.find(main, "Витамин D зимой") != null);
        // This title must be missing from the list.
        assertNull(AppRun.find(main, "Акция прошлого года"));

        AppRun.click(main, "Как пережить сезон простуд");
        AppRun.waitFor("the article", () -> AppRun.find(main, "Мойте руки, проветривайте помещение, высыпайтесь, пейте больше "
                + "жидкости и не забывайте о витамине D. При первых признаках болезни обратитесь к врачу.") != null);
    }
}
