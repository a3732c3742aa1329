/*
 * A Robolectric test of password recovery: a failed sign-in, then the forgot-password screen
 * walked step by step through an unknown e-mail, a wrong code, the right code and a new password,
 * every step typing into the same field. The code is read straight from ShopServer, and the test
 * ends by signing in with the new password on the still-open sign-in screen.
 */
package com.quarovex.apteka366.forgot_password;

import static org.junit.Assert.assertEquals;

import com.quarovex.apteka366.AppRun;
import com.quarovex.apteka366.R;
import com.quarovex.apteka366.auth.AuthActivity;
import com.quarovex.apteka366.auth.SignIn;
import com.quarovex.apteka366.navigation.NavigationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {

    // job 33
    @Test
    public void resetForgottenPasswordByEmailedCodeThenSignInWithNewOne() throws Exception {
        // The server is started but not kept; the sent code is read through the static lastCode.
        AppRun.newServer();
        NavigationActivity main = AppRun.toMainScreen("Москва");
        AuthActivity auth = SignIn.signIn(main, SignIn.ANNA, "forgotten");
        SignIn.dialogWith("Неверный e-mail или пароль").dismiss();
        AppRun.click(auth, auth.getString(R.string.label_forgot_password));
        ForgotPasswordActivity reset = AppRun.followNext(auth, ForgotPasswordActivity.class);

        SignIn.type(reset, R.id.field, "nobody@example.ru");
        AppRun.click(reset, reset.getString(R.string.button_continue));
        SignIn.dialogWith("Пользователь с таким e-mail не найден").dismiss();
        SignIn.type(reset, R.id.field, SignIn.ANNA);
        AppRun.click(reset, reset.getString(R.string.button_continue));
        AppRun.waitFor("the code step", () -> AppRun.find(reset, reset.getString(R.string.label_forgot_code)) != null);
        String code = ShopServer.lastCode(SignIn.ANNA);
        // A code that is always wrong: "1001" when the real code is "1000", otherwise "1000".
        SignIn.type(reset, R.id.field, code.equals("1000") ? "1001" : "1000");
        AppRun.click(reset, reset.getString(R.string.button_continue));
        SignIn.dialogWith("Неверный код").dismiss();
        SignIn.type(reset, R.id.field, code);
        AppRun.click(reset, reset.getString(R.string.button_continue));
        AppRun.waitFor("the password step", () -> AppRun.find(reset, reset.getString(R.string.label_forgot_new_password)) != null);
        SignIn.type(reset, R.id.field, "anna2025");
        AppRun.click(reset, reset.getString(R.string.button_continue));
        SignIn.dialogWith(reset.getString(R.string.message_password_changed)).dismiss();
        // The reset screen must close by itself after the confirmation, leaving the sign-in screen
        // for the last step.
        AppRun.waitFor("the reset screen to close", reset::isFinishing);

        SignIn.type(auth, R.id.password, "anna2025");
        AppRun.click(auth, auth.getString(R.string.button_sign_in));
        AppRun.waitFor("the sign-in to end", auth::isFinishing);
        // Exactly one account must be stored once sign-in ends.
        assertEquals(1, SignIn.accounts().length);
    }
}
