/*
 * Drives the main navigation screen end to end against a test shop server: the bottom tabs and
 * cart badge, screens opened from notification intents, the push token upload, the update prompt
 * and the rate-app prompt. Each test starts the app through AppRun helpers and reads the shown
 * screen from the content frame. Intents that earlier screens started are drained with ShellSteps
 * before an assertion reads the next started activity. The rate-prompt test plays the
 * RateAppActivity itself through the private rate helper and feeds its result back to the
 * navigation activity.
 */
package com.quarovex.apteka366.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.quarovex.apteka366.AppRun;
import com.quarovex.apteka366.R;
import com.quarovex.apteka366.articles_details.ArticlesDetailsFragment;
import com.quarovex.apteka366.auth.SignIn;
import com.quarovex.apteka366.cart.CartFragment;
import com.quarovex.apteka366.favorite_items.FavoriteItemsFragment;
import com.quarovex.apteka366.feedback.FeedbackFragment;
import com.quarovex.apteka366.groups.GroupsFragment;
import com.quarovex.apteka366.home.HomeFragment;
import com.quarovex.apteka366.item_details.description.ItemDetailsFragment;
import com.quarovex.apteka366.menu.MenuFragment;
import com.quarovex.apteka366.offer_details.OfferDetailsFragment;

import com.google.gson.Gson;
import com.quarovex.apteka366.data.AppModule;
import com.quarovex.apteka366.data.DataRepository;
import com.quarovex.apteka366.rate_app.RateAppActivity;
import com.quarovex.apteka366.repository.model.OrderCheckItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    /**
     * Every screen check reads the fragment in the content frame, so a transaction must have run
     * first, which is why callers idle or wait before asking.
     */
    static Fragment content(NavigationActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.contentFrame);
    }

    // job 3
    @Test
    public void mainScreenHasFiveTabsAndItsBadgeCountsTheCartSyncedWithTheServer() throws Exception {
        NavigationActivity main = SignIn.asAnna();
        // Tabs and expected screens pair by index, and the loop ends on the home tab.
        int[] tabs = {R.id.nav_catalog, R.id.nav_favorites, R.id.nav_cart, R.id.nav_menu, R.id.nav_main};
        Class<?>[] screens = {GroupsFragment.class, FavoriteItemsFragment.class, CartFragment.class, MenuFragment.class, HomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            AppRun.idle();
            assertTrue(screens[i].getSimpleName(), screens[i].isInstance(content(main)));
        }
        // The badge check below expects the 3 passed here.
        SignIn.putInOnlineCart(SignIn.ANNA, "anna2024", 1001, 3);
        // Clears intents the first activity queued, so the relaunch below is followed on its own.
        ShellSteps.dropStartedActivities(main);
        // A fresh launch through the launcher intent makes the new activity read the cart, which
        // now includes the server-side entry.
        NavigationActivity again = AppRun.follow(AppRun.launcherIntent(), NavigationActivity.class);
        TextView badge = again.findViewById(R.id.badge);
        // The badge counts only when it is both visible and reads exactly "3", so a hidden stale
        // badge does not pass.
        AppRun.waitFor("the cart badge", () -> badge.getVisibility() == View.VISIBLE && "3".contentEquals(badge.getText()));
    }

    // job 4
    @Test
    public void notificationOpensItsScreenAndIsMarkedRead() throws Exception {
        ShopServer server = AppRun.newServer();
        ShellSteps.dropStartedActivities(AppRun.toMainScreen("Москва"));
        // The extras mimic a tapped notification: type picks the screen, id the object, and
        // notification_id is reported back as read.
        NavigationActivity main = AppRun.follow(AppRun.launcherIntent().putExtra("type", "offers").putExtra("id", "1")
                .putExtra("notification_id", "501"), NavigationActivity.class);
        AppRun.waitFor("the offer", () -> content(main) instanceof OfferDetailsFragment);
        // The device record's viewed_notifications is read as text and must contain the "501" sent
        // in the launch intent.
        AppRun.waitFor("the notification read", () -> String.valueOf(ShellSteps.device(server, "viewed_notifications")).contains("501"));
        // Pushes and expected screens pair by index; feedback and cart carry a null id because
        // those screens need none.
        String[][] pushes = {{"consultations", "1"}, {"groups", "11"}, {"items", "1001"}, {"feedback", null}, {"cart", null}};
        Class<?>[] screens = {ArticlesDetailsFragment.class, GroupsFragment.class, ItemDetailsFragment.class, FeedbackFragment.class, CartFragment.class};
        for (int i = 0; i < pushes.length; i++) {
            // onNewIntent mimics a push arriving while the activity is already running, so no new
            // activity is started.
            main.onNewIntent(new Intent().putExtra("type", pushes[i][0]).putExtra("id", pushes[i][1]));
            AppRun.idle();
            assertTrue(pushes[i][0], screens[i].isInstance(content(main)));
        }
        // a groups push without an id opens the catalogue tab
        main.onNewIntent(new Intent().putExtra("type", "groups"));
        AppRun.idle();
        assertEquals(R.id.nav_catalog, ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).getSelectedItemId());
        // an item that no list has shown is loaded for its card
        main.onNewIntent(new Intent().putExtra("type", "items").putExtra("id", "1016"));
        // Item 1016 appears in no list shown so far, so its card can only fill in once it is
        // loaded; both its name and price must show.
        AppRun.waitFor("the pushed item's card", () -> AppRun.find(main, "Витамин D3 капли 500 МЕ 10 мл") != null
                && AppRun.find(main, "320 ₽") != null);
    }

    // job 5
    @Test
    public void pushTokenIsSentToTheServer() throws Exception {
        // This first server serves only the start-up flow up to the main screen.
        AppRun.newServer();
        ShellSteps.dropStartedActivities(AppRun.toMainScreen("Москва"));
        // a fresh server hears only what this start sends
        ShopServer server = AppRun.newServer();
        AppRun.follow(AppRun.launcherIntent(), NavigationActivity.class);
        // The token compared is whatever the Firebase instance id reports in this test
        // environment.
        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        // The server's device record must hold that same token under push_token.
        AppRun.waitFor("the push token", () -> token.equals(ShellSteps.device(server, "push_token")));
    }

    // job 44
    @Test
    public void updatePromptOpensTheStorePageWhenTheServerHasANewerVersion() throws Exception {
        ShopServer server = AppRun.newServer();
        // Per the test's name this advertised version is newer than the app's, which is what
        // triggers the prompt.
        server.setAppVersion("1.6.0");
        NavigationActivity main = AppRun.toMainScreen("Москва");
        // The prompt is found by its fragment tag "dialog".
        AppRun.waitFor("the update prompt", () -> main.getSupportFragmentManager().findFragmentByTag("dialog") instanceof UpdateDialogFragment);
        // Drains earlier intents so the next started activity read below is the one the update
        // button starts.
        ShellSteps.dropStartedActivities(main);
        ((UpdateDialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog().findViewById(R.id.update).performClick();
        AppRun.idle();
        assertEquals("https://play.google.com/store/apps/details?id=com.quarovex.apteka366",
                shadowOf(main).getNextStartedActivity().getDataString());
    }

    // job 43
    @Test
    public void rateAppPromptAfterTwoOrdersLowRatingOpensFeedbackHighTheStoreLaterWaits14Days() throws Exception {
        AppRun.newServer();
        NavigationActivity main = AppRun.toMainScreen("Москва");
        // The orders are placed and fetched straight through the repository rather than through
        // the screens.
        DataRepository repository = AppModule.provideRepository(main);
        // Two passes give the two orders the prompt waits for, each reserving 10 of item 1001
        // under a fresh random key.
        for (int i = 0; i < 2; i++) {
            List<OrderCheckItem> items = Collections.singletonList(new Gson().fromJson("{\"id\":1001,\"quantity\":10}", OrderCheckItem.class));
            long id = repository.placeOrder(1, 101L, UUID.randomUUID().toString(), null, "Анна", "+79161234567", null, items, null, null, "reserve")
                    .toBlocking().value().getItems().get(0).getId();
            repository.getOrder(id, "Передумала").toBlocking().value();
        }
        // the prompt comes with the next screen once the orders are in
        ShadowActivity.IntentForResult[] prompt = new ShadowActivity.IntentForResult[1];
        AppRun.waitFor("the rate prompt", () -> {
            // Each poll switches between the menu and home tabs, so every poll shows a new screen
            // that may bring the prompt.
            main.findViewById(content(main) instanceof MenuFragment ? R.id.nav_main : R.id.nav_menu).performClick();
            AppRun.idle();
            ShadowActivity.IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
            // Only a start for result with request code 801 counts; once found, the prompt is kept
            // even when later polls start nothing.
            prompt[0] = next != null && next.requestCode == 801 ? next : prompt[0];
            return prompt[0] != null;
        });
        assertEquals(RateAppActivity.class.getName(), prompt[0].intent.getComponent().getClassName());

        // Two stars is a low rating, which must land on the feedback screen.
        rate(main, prompt[0], 2);
        assertTrue(content(main) instanceof FeedbackFragment);

        // Registers an installed store app for the market details intent, so the high rating has a
        // store to resolve to.
        ResolveInfo playStore = new ResolveInfo();
        playStore.activityInfo = new ActivityInfo();
        playStore.activityInfo.name = "Store";
        playStore.activityInfo.applicationInfo = new ApplicationInfo();
        playStore.activityInfo.packageName = playStore.activityInfo.applicationInfo.packageName = "com.android.vending";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=com.quarovex.apteka366")), playStore);
        rate(main, prompt[0], 5);
        Intent store = shadowOf(main).getNextStartedActivity();
        // The started intent must target the registered store package rather than a browser.
        assertEquals("com.android.vending", store.getComponent().getPackageName());

        // Zero stars takes the "later" path.
        rate(main, prompt[0], 0);
        // Milliseconds from now until the next allowed notice; 14 days is 1,209,600,000 ms, and
        // the 60,000 ms tolerance absorbs the time between saving and reading.
        long later = AppModule.provideAppPrefs(main).getNextRateAppNotice().getTime() - System.currentTimeMillis();
        assertEquals(14 * 24 * 3600000.0, later, 60000);
    }

    /** The rate screen from the prompt: the given stars and "rate", or "later" for none; its result goes back. */
    private static void rate(NavigationActivity main, ShadowActivity.IntentForResult prompt, int stars) {
        // The screen is built from the prompt's own intent, as the system would start it.
        ActivityController<RateAppActivity> screen = Robolectric.buildActivity(RateAppActivity.class, prompt.intent).setup();
        RateAppActivity rate = screen.get();
        if (stars > 0) {
            ((RatingBar) rate.findViewById(R.id.rating)).setRating(stars);
            rate.findViewById(R.id.confirm).performClick();
        } else {
            rate.findViewById(R.id.cancel).performClick();
        }
        AppRun.idle();
        // The screen must close itself after either button.
        assertTrue(rate.isFinishing());
        // Finishes the screen's lifecycle before its result is delivered, in the order the system
        // would use.
        screen.pause().stop().destroy();
        // Hands the result code and data back to the navigation activity as if
        // startActivityForResult had returned.
        shadowOf(main).receiveResult(prompt.intent, shadowOf(rate).getResultCode(), shadowOf(rate).getResultIntent());
        AppRun.idle();
    }
}
