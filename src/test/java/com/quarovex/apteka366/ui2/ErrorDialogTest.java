/*
 * Checks the no-internet dialog on the sign-in screen. The server is stopped after the main screen
 * is reached, so signing in raises NoInternetDialogFragment with the network error text. The
 * server is then started again on the same port, and the dialog's action button must resend the
 * request so that sign-in completes and the dialog goes away.
 */
package com.quarovex.apteka366.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.widget.TextView;

import com.quarovex.apteka366.AppRun;
import com.quarovex.apteka366.R;
import com.quarovex.apteka366.auth.AuthActivity;
import com.quarovex.apteka366.auth.SignIn;
import com.quarovex.apteka366.navigation.NavigationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URI;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class ErrorDialogTest {

    // job 47 (the server's own error message: the account tests' wrong password)
    @Test
    public void lostConnectionShowsTheNoInternetDialogWhoseRetrySendsAgain() throws Exception {
        ShopServer server = AppRun.newServer();
        NavigationActivity main = AppRun.toMainScreen("Москва");
        // The port is saved before stopping so the server can come back at the address the app
        // already uses.
        int port = URI.create(server.baseUrl()).getPort();
        server.stop();
        AuthActivity auth = SignIn.signIn(main, SignIn.ANNA, "anna2024");
        // The dialog fragment is found by its "dialog" tag in the sign-in activity's fragment
        // manager.
        AppRun.waitFor("the no-internet dialog", () -> auth.getSupportFragmentManager().findFragmentByTag("dialog") instanceof NoInternetDialogFragment);
        Dialog noInternet = ((NoInternetDialogFragment) auth.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
        assertEquals(auth.getString(R.string.error_network), ((TextView) noInternet.findViewById(R.id.message)).getText().toString());
        server = ShopServer.start(port);
        try {
            noInternet.findViewById(R.id.action).performClick();
            // The sign-in activity finishing marks the resent sign-in as done.
            AppRun.waitFor("the sign-in", auth::isFinishing);
            assertFalse(noInternet.isShowing());
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop();
        }
    }
}
