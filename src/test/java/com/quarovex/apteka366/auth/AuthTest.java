/*
 * Covers signing in. In the first test the seeded client's Android account serves its token
 * through the app's authenticator, and her server-side cart reaches the device. In the second, a
 * wrong password leaves no account; in the third, a new client must fill in a profile before the
 * phone check. The first test calls the authenticator's binder directly with a local response
 * stub, so each answer lands in a one-slot array before the call returns.
 */
package com.quarovex.apteka366.auth;

import static com.quarovex.apteka366.auth.SignIn.accounts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.quarovex.apteka366.AccountAuthActivity;
import com.quarovex.apteka366.AppRun;
import com.quarovex.apteka366.R;
import com.quarovex.apteka366.account.AccountService;
import com.quarovex.apteka366.confirm_phone.ConfirmPhoneActivity;
import com.quarovex.apteka366.data.AppModule;
import com.quarovex.apteka366.navigation.NavigationActivity;
import com.quarovex.apteka366.profile_edit.ProfileEditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class AuthTest {

    /**
     * The token type the authenticator is asked for; it is the same string SignIn.token passes to
     * peekAuthToken.
     */
    private static final String TOKEN_TYPE = "com.quarovex.apteka366.account.auth_token";

    // jobs 31, 48
    @Test
    public void signInFromHomeCardStoresClientWithAccountWhoseTokenAuthenticatorReadsAndSyncsCart() throws Exception {
        AppRun.newServer();
        NavigationActivity main = AppRun.toMainScreen("Москва");
        // The cart is filled on the server before sign-in, so it can reach the device only through
        // the sign-in's sync.
        SignIn.putInOnlineCart(SignIn.ANNA, "anna2024", 1001, 2);
        AuthActivity auth = SignIn.signIn(main, SignIn.ANNA, "anna2024");
        AppRun.waitFor("the sign-in to end", auth::isFinishing);
        Account account = accounts()[0];
        // The account is named by the client's phone, not by her e-mail.
        assertEquals("+7 (916) 123-45-67", account.name);

        // The platform asks the app's authenticator, bound through AccountService, for the token.
        AccountService service = Robolectric.buildService(AccountService.class).create().get();
        // onBind with the authenticator action returns the binder the platform would get, and
        // asInterface wraps it for direct calls.
        IAccountAuthenticator authenticator = IAccountAuthenticator.Stub.asInterface(
                service.onBind(new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT)));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCOUNT_MANAGER");
        // A one-slot array lets the anonymous stub hand its result out. Both authenticator calls
        // reuse it, each overwriting it.
        Bundle[] answer = new Bundle[1];
        IAccountAuthenticatorResponse response = new IAccountAuthenticatorResponse.Stub() {
            public void onResult(Bundle result) {
                answer[0] = result;
            }

            public void onRequestContinued() {
            }

            public void onError(int code, String message) {
            }
        };
        authenticator.getAuthToken(response, account, TOKEN_TYPE, new Bundle());
        String token = answer[0].getString(AccountManager.KEY_AUTHTOKEN);
        // The token is checked by using it: the server returns the client with the seeded e-mail.
        assertEquals(SignIn.ANNA, SignIn.call("GET", "clients", token, null).get("email").getAsString());

        // The online cart the client left on the server came down to the device.
        AppRun.waitFor("the online cart", () -> AppModule.provideRepository(main).getCartCount().toBlocking().first() == 2);
        // The main screen is paused and resumed as if uncovered, after which its client card shows
        // the signed-in button.
        SignIn.showAgain(main);
        AppRun.waitFor("the client card", () -> AppRun.find(main, main.getString(R.string.button_home_auth)) != null);

        // The device's "add account" opens the app's sign-in and answers with the signed-in account.
        authenticator.addAccount(response, account.type, TOKEN_TYPE, null, new Bundle());
        // The answer carries an intent for AccountAuthActivity, and the activity is built from it
        // as the platform would start it.
        AccountAuthActivity add = Robolectric.buildActivity(AccountAuthActivity.class,
                answer[0].<Intent>getParcelable(AccountManager.KEY_INTENT)).setup().get();
        // AccountAuthActivity starts the sign-in screen; once its form is sent and it finishes,
        // its result goes back to AccountAuthActivity, which then answers the response.
        SignIn.returnResult(add, SignIn.send(AppRun.followNext(add, AuthActivity.class), SignIn.ANNA, "anna2024"));
        assertEquals(account.name, answer[0].getString(AccountManager.KEY_ACCOUNT_NAME));
        // The token in the answer is the one the account manager keeps for the account.
        assertEquals(SignIn.token(), answer[0].getString(AccountManager.KEY_AUTHTOKEN));
    }

    // job 31: the menu's profile entry without an account signs in; a wrong password gets the server's words
    @Test
    public void wrongPasswordShowsServerErrorAndStoresNoAccount() throws Exception {
        AppRun.newServer();
        NavigationActivity main = AppRun.toMainScreen("Москва");
        main.findViewById(R.id.nav_menu).performClick();
        AppRun.idle();
        // The menu's profile entry, with no account, leads to the sign-in screen.
        AppRun.click(main, main.getString(R.string.label_my_profile));
        AuthActivity auth = SignIn.send(AppRun.followNext(main, AuthActivity.class), SignIn.ANNA, "anna2025");
        // The dialog shows the server's own message; dialogWith fails after its timeout if no such
        // dialog appears.
        SignIn.dialogWith("Неверный e-mail или пароль");
        // The sign-in screen stays open for another try.
        assertFalse(auth.isFinishing());
        assertEquals(0, accounts().length);
    }

    // jobs 31, 35: a client without a profile fills it (checked, with the birthday picker) before going on
    @Test
    public void clientWithoutProfileFillsItThenGoesOnToPhoneCheck() throws Exception {
        AppRun.newServer();
        NavigationActivity main = AppRun.toMainScreen("Москва");
        // A null fio gives a client with no profile, and false leaves the phone unconfirmed.
        SignIn.newClient("ivan@example.ru", "ivan2025", null, "+7 (903) 555-66-77", false);
        AuthActivity auth = SignIn.signIn(main, "ivan@example.ru", "ivan2025");
        ProfileEditActivity fill = AppRun.followNext(auth, ProfileEditActivity.class);
        // The form first loads the client's e-mail from the server, and editing waits for that.
        AppRun.waitFor("the profile", () -> AppRun.find(fill, "ivan@example.ru") != null);

        // Saving with the name empty puts the required-field error under the name input.
        AppRun.click(fill, fill.getString(R.string.button_save));
        assertEquals(fill.getString(R.string.error_field_required),
                ((TextInputLayout) fill.findViewById(R.id.name_input)).getError().toString());
        SignIn.type(fill, R.id.name, "Иван");
        SignIn.pickDate(fill.findViewById(R.id.birthday), 1990, 10, 3);
        // The picked date shows with a two-digit day and the month in Russian.
        assertNotNull(AppRun.find(fill, "03 ноября 1990"));
        AppRun.click(fill, fill.getString(R.string.button_save));
        // Without the policy checkbox ticked, saving is refused with a dialog.
        SignIn.dialogWith(fill.getString(R.string.message_need_policy_agreement)).dismiss();
        ((CheckBox) fill.findViewById(R.id.policy_agreement)).setChecked(true);
        AppRun.click(fill, fill.getString(R.string.button_save));
        // The finished form's result lets the sign-in go on to the phone check.
        SignIn.returnResult(auth, fill);

        ConfirmPhoneActivity confirm = AppRun.followNext(auth, ConfirmPhoneActivity.class);
        assertEquals("+7 (903) 555-66-77", confirm.getIntent().getStringExtra("extra_phone"));
        // The token from the extras reads the client back from the server, proving that the form's
        // values were saved there.
        JsonObject client = SignIn.call("GET", "clients", confirm.getIntent().getStringExtra("extra_token"), null);
        assertEquals("Иван", client.get("first_name").getAsString());
        assertEquals(657590400L, client.get("birth_date").getAsLong());
    }
}
