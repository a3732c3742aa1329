/*
 * Signs in a new client whose phone is unconfirmed and reads the SMS code the test server keeps
 * for that phone. It enters a wrong code and then the right one on the confirmation screen. The
 * confirmation screen's result is handed back to the sign-in screen, which then opens the new card
 * screen. Finally the server is asked whether the phone is now marked confirmed.
 */
package com.quarovex.apteka366.confirm_phone;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.quarovex.apteka366.AppRun;
import com.quarovex.apteka366.R;
import com.quarovex.apteka366.auth.AuthActivity;
import com.quarovex.apteka366.auth.SignIn;
import com.quarovex.apteka366.navigation.NavigationActivity;
import com.quarovex.apteka366.new_card.NewCardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class ConfirmPhoneTest {

    /** No other test sends a code here, so the first code the server keeps for it is this screen's. */
    private static final String PHONE = "+7 (903) 111-00-01";

    // jobs 34, 31: an unconfirmed phone is checked by the SMS code, then a client without a card binds one
    @Test
    public void confirmPhoneBySmsCodeRefusingWrongOne() throws Exception {
        AppRun.newServer();
        NavigationActivity main = AppRun.toMainScreen("Москва");
        SignIn.newClient("ivan@example.ru", "ivan2025", "Иванов Иван", PHONE, false);
        AuthActivity auth = SignIn.signIn(main, "ivan@example.ru", "ivan2025");
        ConfirmPhoneActivity confirm = AppRun.followNext(auth, ConfirmPhoneActivity.class);
        AppRun.waitFor("the SMS", () -> ShopServer.lastCode(PHONE) != null);
        String code = ShopServer.lastCode(PHONE);

        // The wrong code is chosen so it always differs from the real one: "1000", or "1001" when
        // the real code is "1000".
        SignIn.type(confirm, R.id.code, code.equals("1000") ? "1001" : "1000");
        SignIn.dialogWith("Неверный код").dismiss();
        // A refused code clears the field, ready for the next attempt.
        assertEquals("", ((EditText) confirm.findViewById(R.id.code)).getText().toString());
        SignIn.type(confirm, R.id.code, code);
        SignIn.returnResult(auth, confirm);

        AppRun.followNext(auth, NewCardActivity.class);
        // The token passed to the confirmation screen is reused for the server call.
        assertEquals(true, SignIn.call("GET", "clients", confirm.getIntent().getStringExtra("extra_token"), null)
                .get("is_phone_confirmed").getAsBoolean());
    }
}
