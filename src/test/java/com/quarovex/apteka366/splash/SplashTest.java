/*
 * Checks the launch screen in two situations. With a signed-in client, the greeting depends on the
 * device's current hour and the client's name, and the splash starts the main screen exactly once.
 * With the server unreachable, it shows an error dialog. The wording depends on whether server
 * parameters were ever stored: without them the choices are exit or retry, and with them the
 * client may go on without the server. The second test brings the server back on its old port so
 * the address the app was given stays valid.
 */
package com.quarovex.apteka366.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.quarovex.apteka366.AppRun;
import com.quarovex.apteka366.R;
import com.quarovex.apteka366.auth.SignIn;
import com.quarovex.apteka366.navigation.NavigationActivity;
import com.quarovex.apteka366.welcome.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.URI;
import java.util.Calendar;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    // job 1
    @Test
    public void splashGreetsTheClientByNameAndTimeOfDayThenOpensTheMainScreen() throws Exception {
        SignIn.asAnna();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, AppRun.launcherIntent()).setup().get();
        TextView greeting = splash.findViewById(R.id.greeting_text);
        AppRun.waitFor("the greeting", () -> greeting.getText().length() > 0);
        // The expected greeting is worked out from the same clock the app reads: at hour 14, for
        // example, 14 < 6 and 14 < 12 are false and 14 < 18 is true, so the day greeting is
        // expected.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int daytime = hour < 6 ? R.string.splash_greeting_night : hour < 12 ? R.string.splash_greeting_morning
                : hour < 18 ? R.string.splash_greeting_day : R.string.splash_greeting_evening;
        // The name goes in as the format argument with its leading comma and space.
        assertEquals(splash.getString(daytime, ", Анна"), greeting.getText().toString());
        // not a first run: straight to the main screen, once
        NavigationActivity main = AppRun.followNext(splash, NavigationActivity.class);
        AppRun.waitFor("the client card", () -> AppRun.find(main, "Бонусная карта") != null);
        // No second activity may follow the main screen.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    // job 1: the server parameters can't be had
    @Test
    public void splashOnServerErrorOffersExitRetryOrContinue() throws Exception {
        ShopServer server = AppRun.newServer();
        // The port is kept so the server can be started again at the address the app was pointed
        // at.
        int port = URI.create(server.baseUrl()).getPort();
        server.stop();
        SplashActivity first = Robolectric.buildActivity(SplashActivity.class, AppRun.launcherIntent()).setup().get();
        // Passing null as the previous dialog accepts the first dialog that shows.
        AlertDialog exit = waitForDialog(null);
        assertEquals(first.getString(R.string.error_init_without_data), message(exit));
        // Without stored data the negative button exits, finishing the splash.
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppRun.idle();
        assertTrue(first.isFinishing());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, AppRun.launcherIntent()).setup().get();
        // Passing the earlier dialog makes the wait skip it, since ShadowDialog keeps returning
        // the last dialog shown until a new one appears.
        AlertDialog retry = waitForDialog(exit);
        server = ShopServer.start(port);
        try {
            retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // After a successful retry a first run goes to the welcome screen; once it is skipped,
            // the next launch finds the parameters stored.
            WelcomeActivity welcome = AppRun.followNext(splash, WelcomeActivity.class);
            AppRun.click(welcome, "Пропустить");
            server.stop();
            // the parameters are stored now: the app may go on without the server
            SplashActivity again = Robolectric.buildActivity(SplashActivity.class, AppRun.launcherIntent()).setup().get();
            AlertDialog withData = waitForDialog(retry);
            assertEquals(again.getString(R.string.error_init_with_data), message(withData));
            // With stored data the negative button goes on to the main screen instead of exiting.
            withData.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            AppRun.followNext(again, NavigationActivity.class);
        } finally {
            // Stopping in finally frees the port for later tests even when an assertion fails.
            server.stop();
        }
    }

    /**
     * Waits until the latest dialog is a different object from previous and is showing, then
     * returns it; comparing by identity is what lets each launch get its own dialog.
     */
    private static AlertDialog waitForDialog(Object previous) {
        AppRun.waitFor("the error dialog", () -> ShadowDialog.getLatestDialog() != previous && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(AlertDialog dialog) {
        // Reads the body text through the platform's message id, which the alert dialog uses for
        // its message.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
