/*
 * Signs in the seeded client, opens the menu and checks that signing out asks for confirmation
 * first. Declining keeps the stored account, while confirming removes it and makes the old token
 * unusable on the server. Afterwards the menu loses its sign-out entry, and the profile entry
 * leads to the sign-in screen.
 */
package com.quarovex.apteka366.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.DialogInterface;

import com.quarovex.apteka366.AppRun;
import com.quarovex.apteka366.R;
import com.quarovex.apteka366.auth.SignIn;
import com.quarovex.apteka366.navigation.NavigationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuSignOutTest {

    // job 36
    @Test
    public void signOutFromMenuAfterConfirmRemovesAccount() throws Exception {
        NavigationActivity main = SignIn.asAnna();
        // The token is kept before signing out so the server can be asked with it afterwards.
        String token = SignIn.token();
        main.findViewById(R.id.nav_menu).performClick();
        AppRun.idle();
        String signOut = main.getString(R.string.button_sign_out);

        AppRun.click(main, signOut);
        SignIn.answer(main.getString(R.string.message_sign_out), DialogInterface.BUTTON_NEGATIVE);
        // Declining leaves the one stored account in place.
        assertEquals(1, SignIn.accounts().length);
        AppRun.click(main, signOut);
        SignIn.answer(main.getString(R.string.message_sign_out), DialogInterface.BUTTON_POSITIVE);
        AppRun.waitFor("the account to go", () -> SignIn.accounts().length == 0);
        // Once the account is gone, a call with the old token must yield null.
        assertNull(SignIn.call("GET", "clients", token, null));

        // Back on the menu, the sign-out entry is gone and the profile entry signs in again.
        SignIn.showAgain(main);
        assertNull(AppRun.find(main, signOut));
        AppRun.click(main, main.getString(R.string.label_my_profile));
        assertNotNull(AppRun.followNext(main, com.quarovex.apteka366.auth.AuthActivity.class));
    }
}
