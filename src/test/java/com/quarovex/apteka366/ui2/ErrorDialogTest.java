package com.quarovex.apteka366.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.quarovex.apteka366.AppRun;
import com.quarovex.apteka366.R;
import com.quarovex.apteka366.auth.AuthActivity;
import com.quarovex.apteka366.navigation.NavigationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.URI;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class ErrorDialogTest {

    // job 47
    @Test
    public void serverErrorShowsItsMessageAndLostConnectionOffersRetry() throws Exception {
        ShopServer server = AppRun.newServer();
        NavigationActivity main = AppRun.toMainScreen("Москва");
        AppRun.click(main, "Войти");
        AuthActivity auth = AppRun.followNext(main, AuthActivity.class);
        ((EditText) auth.findViewById(R.id.email)).setText("anna.ivanova@example.ru");
        ((EditText) auth.findViewById(R.id.password)).setText("wrong");
        auth.findViewById(R.id.sign_in).performClick();
        AppRun.waitFor("the error dialog", () -> ShadowDialog.getLatestDialog() != null);
        assertEquals("Неверный e-mail или пароль", text(ShadowDialog.getLatestDialog(), android.R.id.message));

        ((EditText) auth.findViewById(R.id.password)).setText("anna2024");
        int port = URI.create(server.baseUrl()).getPort();
        server.stop();
        auth.findViewById(R.id.sign_in).performClick();
        AppRun.waitFor("the no-internet dialog", () -> auth.getSupportFragmentManager().findFragmentByTag("dialog") instanceof NoInternetDialogFragment);
        Dialog noInternet = ((NoInternetDialogFragment) auth.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
        assertEquals(auth.getString(R.string.error_network), text(noInternet, R.id.message));
        server = ShopServer.start(port);
        try {
            noInternet.findViewById(R.id.action).performClick();
            AppRun.waitFor("the sign-in", auth::isFinishing);
            assertTrue(!noInternet.isShowing());
        } finally {
            server.stop();
        }
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
