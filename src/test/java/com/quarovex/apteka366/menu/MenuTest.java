/*
 * Checks the menu's outside links against a fresh server and the main screen. The about section
 * opens the terms and privacy pages in the app's web screen, at addresses built from the server's
 * base URL, and its developer row opens an address from resources. The social rows are checked
 * with only a browser installed, so a row for a missing app falls back to its store page.
 */
package com.quarovex.apteka366.menu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import com.quarovex.apteka366.AppRun;
import com.quarovex.apteka366.R;
import com.quarovex.apteka366.config.AppConfig;
import com.quarovex.apteka366.navigation.NavigationActivity;
import com.quarovex.apteka366.navigation.ShellSteps;
import com.quarovex.apteka366.web.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    // job 45
    @Test
    public void aboutOpensTermsPrivacyAndDeveloperPages() throws Exception {
        ShopServer server = AppRun.newServer();
        NavigationActivity main = AppRun.toMainScreen("Москва");
        // the pages' addresses come with the server's parameters
        AppRun.waitFor("the parameters", () -> AppConfig.getInstance(main).getAgreementsUrl() != null
                && AppConfig.getInstance(main).getPrivacyPolicyUrl() != null);
        main.findViewById(R.id.nav_menu).performClick();
        AppRun.idle();
        AppRun.click(main, "О приложении");
        // Activities started so far are dropped, so each getNextStartedActivity below reads what
        // the next tap started.
        ShellSteps.dropStartedActivities(main);
        String[] rows = {"Пользовательское соглашение", "Политика конфиденциальности"};
        String[] pages = {"agreements", "privacy"};
        for (int i = 0; i < rows.length; i++) {
            AppRun.click(main, rows[i]);
            // The started intent is used to build and set up the web screen, as the system would.
            WebActivity web = Robolectric.buildActivity(WebActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
            assertEquals(rows[i], ((TextView) web.findViewById(R.id.toolbar_title)).getText().toString());
            // Each page loads from the server's base URL plus "pages/" and the page's name.
            assertEquals(server.baseUrl() + "pages/" + pages[i], shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        }
        AppRun.click(main, "Разработчик");
        // The developer row starts a view of the address held in resources.
        assertEquals(main.getString(R.string.vigroup_url), shadowOf(main).getNextStartedActivity().getDataString());
    }

    // job 46
    @Test
    public void socialLinksOpenTheServersAddressesAndTheStoreWhenTheAppIsMissing() throws Exception {
        AppRun.newServer();
        NavigationActivity main = AppRun.toMainScreen("Москва");
        main.findViewById(R.id.nav_menu).performClick();
        AppRun.idle();
        ShellSteps.dropStartedActivities(main);
        // only a browser here: no VK, Viber or store app
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        for (String page : new String[]{"https://vk.com/apteka366", "https://play.google.com/store/apps/details?id=com.viber.voip"}) {
            ResolveInfo browser = new ResolveInfo();
            browser.activityInfo = new ActivityInfo();
            browser.activityInfo.packageName = "org.example.browser";
            browser.activityInfo.name = "Browser";
            // The same browser answers both the VK page and the store page; nothing else is
            // registered.
            shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), browser);
        }
        AppRun.click(main, "ВКонтакте");
        assertEquals("https://vk.com/apteka366", shadowOf(main).getNextStartedActivity().getDataString());
        AppRun.click(main, "Viber");
        // The Viber app does not resolve here, so its row opens the store page instead.
        assertEquals("https://play.google.com/store/apps/details?id=com.viber.voip", shadowOf(main).getNextStartedActivity().getDataString());
    }
}
