/*
 * Drives the app from its main screen for Moscow, through the menu, to the consultations list, and
 * checks which article titles appear there. It then opens one article and waits for its body text
 * to be shown. Last, it watches that article's repository stream while the same row is rewritten
 * three times, and bounds the number of emissions. The qualifiers give a 400dp by 3000dp screen.
 */
package com.quarovex.apteka366.articles;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quarovex.apteka366.AppRun;
import com.quarovex.apteka366.R;
import com.quarovex.apteka366.cache.LocalRepository;
import com.quarovex.apteka366.data.AppModule;
import com.quarovex.apteka366.data.DataRepository;
import com.quarovex.apteka366.navigation.NavigationActivity;
import com.quarovex.apteka366.repository.model.Article;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicInteger;

import rx.Subscription;

/** The health articles and one article (job 41). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class ArticlesTest {

    // 41
    @Test
    public void articlesFromTheMenuAndOneArticle() throws Exception {
        AppRun.newServer();
        NavigationActivity main = AppRun.toMainScreen("Москва");
        main.findViewById(R.id.nav_menu).performClick();
        AppRun.idle();
        AppRun.click(main, "Консультации");
        AppRun.waitFor("the articles", () -> AppRun.find(main, "Витамин D зимой") != null);
        // The list must not show this title at all, not merely have it scrolled out of view.
        assertNull(AppRun.find(main, "Акция прошлого года"));

        AppRun.click(main, "Как пережить сезон простуд");
        AppRun.waitFor("the article", () -> AppRun.find(main, "Мойте руки, проветривайте помещение, высыпайтесь, пейте больше "
                + "жидкости и не забывайте о витамине D. При первых признаках болезни обратитесь к врачу.") != null);

        // Each write of the shown article reaches its stream once or twice, not once for every earlier write too.
        DataRepository repository = AppModule.provideRepository(main);
        // A blocking snapshot of article 1, written back unchanged below so each write changes
        // nothing but still notifies.
        Article article = repository.getArticle(1).toBlocking().first();
        AtomicInteger emitted = new AtomicInteger();
        // The counter includes the stream's first emission, so the bound below allows one emission
        // beyond the writes.
        Subscription watching = repository.getArticle(1).subscribe(shown -> emitted.incrementAndGet());
        for (int write = 0; write < 3; write++) {
            LocalRepository.getInstance(main).replaceRow("articles", article);
            AppRun.settle("the article's reloads");
        }
        watching.unsubscribe();
        // The bound is 1 first emission plus at most 2 per write, so 1 + 2 * 3 = 7. Replays of
        // earlier writes would add about 1 + 2 + 3 on top and exceed it.
        assertTrue(emitted + " emissions", emitted.get() <= 1 + 2 * 3);
    }
}
