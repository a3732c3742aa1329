/*
 * Registers a new client on a fresh server, entering through the main screen's sign-in entry, then
 * signs in with the new credentials. Two refusals come first, in order. A too-short phone fails on
 * the device, and an e-mail already held by an existing account comes back from the server as a
 * dialog. Only once both are corrected does registration lead back to sign-in, where a phone still
 * to be confirmed opens the confirmation screen.
 */
package com.quarovex.apteka366.register;

import static org.junit.Assert.assertEquals;

import com.google.android.material.textfield.TextInputLayout;
import com.quarovex.apteka366.AppRun;
import com.quarovex.apteka366.R;
import com.quarovex.apteka366.auth.AuthActivity;
import com.quarovex.apteka366.auth.SignIn;
import com.quarovex.apteka366.confirm_phone.ConfirmPhoneActivity;
import com.quarovex.apteka366.navigation.NavigationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    // job 32
    @Test
    public void registerNewClientThenSignInAsIt() throws Exception {
        AppRun.newServer();
        NavigationActivity main = AppRun.toMainScreen("Москва");
        AppRun.click(main, main.getString(R.string.button_home_non_auth));
        AuthActivity auth = AppRun.followNext(main, AuthActivity.class);
        AppRun.click(auth, auth.getString(R.string.auth_register_text));
        RegisterActivity register = AppRun.followNext(auth, RegisterActivity.class);

        SignIn.type(register, R.id.email, SignIn.ANNA);
        // Only five digits, so the form must flag the phone as invalid before anything is sent.
        SignIn.type(register, R.id.phone, "916 12");
        SignIn.type(register, R.id.fio, "Петров Пётр Петрович");
        SignIn.type(register, R.id.password, "petr2025");
        AppRun.click(register, register.getString(R.string.button_register));
        assertEquals(register.getString(R.string.error_phone_invalid),
                ((TextInputLayout) register.findViewById(R.id.phone_input)).getError().toString());
        SignIn.type(register, R.id.phone, "9161112233");
        AppRun.click(register, register.getString(R.string.button_register));
        // SignIn.ANNA is already registered, so the server refuses; the dialog must be dismissed
        // before the form can be used again.
        SignIn.dialogWith("Пользователь с таким e-mail уже зарегистрирован").dismiss();
        SignIn.type(register, R.id.email, "petr@example.ru");
        AppRun.click(register, register.getString(R.string.button_register));

        // A successful registration returns to a new sign-in screen rather than signing the client
        // in directly.
        AuthActivity again = AppRun.followNext(register, AuthActivity.class);
        SignIn.type(again, R.id.email, "petr@example.ru");
        SignIn.type(again, R.id.password, "petr2025");
        AppRun.click(again, again.getString(R.string.button_sign_in));
        // The new client's phone is still to be confirmed.
        ConfirmPhoneActivity confirm = AppRun.followNext(again, ConfirmPhoneActivity.class);
        // The phone reaches the confirmation screen through its intent extra, already in the
        // formatted shape.
        assertEquals("+7 (916) 111-22-33", confirm.getIntent().getStringExtra("extra_phone"));
    }
}
