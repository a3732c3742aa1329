/*
 * Walks through the first launch under Robolectric: the welcome slide, then the city list, then
 * the main screen once a city is picked. It then checks that the pick reached the fake server, the
 * menu and the stored prefs.
 */
package com.quarovex.apteka366.welcome;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.quarovex.apteka366.AppRun;
import com.quarovex.apteka366.R;
import com.quarovex.apteka366.data.AppModule;
import com.quarovex.apteka366.navigation.NavigationActivity;
import com.quarovex.apteka366.navigation.ShellSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

    // job 2
    @Test
    public void welcomeSlidesThenTheCityPickStoresTheCityAndOpensTheMainScreen() throws Exception {
        ShopServer server = AppRun.newServer();
        WelcomeActivity welcome = AppRun.follow(AppRun.launcherIntent(), WelcomeActivity.class);
        assertNotNull(AppRun.find(welcome, "Каталог и поиск"));
        AppRun.click(welcome, "Далее");
        // The city list is not shown right after "Далее", so the test waits for the city name
        // before clicking it.
        AppRun.waitFor("the cities", () -> AppRun.find(welcome, "Воронеж") != null);
        AppRun.click(welcome, "Воронеж");
        NavigationActivity main = AppRun.followNext(welcome, NavigationActivity.class);
        // The pick reaches the server asynchronously, so the test polls the device's city_id.
        AppRun.waitFor("the city on the server", () -> "3".equals(ShellSteps.device(server, "city_id")));
        main.findViewById(R.id.nav_menu).performClick();
        AppRun.waitFor("the city in the menu", () -> AppRun.find(main, "Воронеж") != null);
        // After the pick, the first-welcome flag must be cleared.
        assertFalse(AppModule.provideAppPrefs(main).isFirstWelcome());
        // the main screen's loads land here, not on the main looper of the next test's start
        AppRun.settle("the main screen's loads");
    }
}
