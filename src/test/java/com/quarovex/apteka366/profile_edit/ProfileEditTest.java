/*
 * Drives a signed-in client through the profile screen from the navigation menu. It refuses an
 * empty name, keeps typed text when the screen is hidden and shown again, and saves new values. It
 * then signs out. After the save it reads the client back from the server with the same token, so
 * the assertions check what the server stored rather than what the form shows. Sign-out is checked
 * two ways: the local account list empties, and the token no longer fetches the client.
 */
package com.quarovex.apteka366.profile_edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.quarovex.apteka366.AppRun;
import com.quarovex.apteka366.R;
import com.quarovex.apteka366.auth.SignIn;
import com.quarovex.apteka366.navigation.NavigationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest {

    // job 35
    @Test
    public void editProfileFromMenuThenSignOutFromIt() throws Exception {
        NavigationActivity main = SignIn.asAnna();
        // The token is captured right after sign-in because the last check reuses it once the
        // account is gone.
        String token = SignIn.token();
        main.findViewById(R.id.nav_menu).performClick();
        AppRun.idle();
        AppRun.click(main, main.getString(R.string.label_my_profile));
        AppRun.waitFor("the profile", () -> AppRun.find(main, "12.04.1985") != null);
        // the server's copy of the profile lands after the stored one: typing starts after it
        AppRun.settle("the profile's last reload");

        // An empty name plus save must leave an error on the name's input layout instead of
        // sending the form.
        SignIn.type(main, R.id.name, "");
        shadowOf(main).clickMenuItem(R.id.action_save);
        assertEquals(main.getString(R.string.error_field_required),
                ((TextInputLayout) main.findViewById(R.id.name_input)).getError().toString());
        SignIn.type(main, R.id.name, "Аня");
        // coming back to the screen keeps what was typed
        SignIn.showAgain(main);
        assertEquals("Аня", ((EditText) main.findViewById(R.id.name)).getText().toString());
        SignIn.type(main, R.id.extra_phone, "9035556677");
        // The month argument counts from zero: the saved profile is later found with the next
        // month number, so this call and the wait below must stay in step.
        SignIn.pickDate(main.findViewById(R.id.birthday), 1985, 2, 13);
        ((CheckBox) main.findViewById(R.id.policy_agreement)).setChecked(true);
        shadowOf(main).clickMenuItem(R.id.action_save);
        // Reaching the menu's orders entry is the sign that the save went through and the profile
        // screen closed.
        AppRun.waitFor("the menu again", () -> AppRun.find(main, main.getString(R.string.label_orders)) != null);
        JsonObject client = SignIn.call("GET", "clients", token, null);
        assertEquals("Аня", client.get("first_name").getAsString());
        // The phone typed as ten bare digits comes back from the server with the country code,
        // brackets and dashes.
        assertEquals("+7 (903) 555-66-77", client.get("extra_phone").getAsString());
        assertEquals(479520000L, client.get("birth_date").getAsLong());

        AppRun.click(main, main.getString(R.string.label_my_profile));
        AppRun.waitFor("the saved profile", () -> AppRun.find(main, "13.03.1985") != null);
        AppRun.click(main, main.getString(R.string.label_exit));
        SignIn.answer(main.getString(R.string.message_sign_out), DialogInterface.BUTTON_POSITIVE);
        AppRun.waitFor("the account to go", () -> SignIn.accounts().length == 0);
        // A null reply means the server no longer answers for this token after sign-out.
        assertNull(SignIn.call("GET", "clients", token, null));
    }
}
