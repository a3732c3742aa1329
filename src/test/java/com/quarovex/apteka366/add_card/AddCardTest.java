/*
 * Covers the card screen that a signed-in client without a card reaches: binding a scanned card
 * after one refused birth date, and getting a new virtual card. Each test registers a client
 * through the server, signs in from the main screen and follows on to NewCardActivity.
 * storedCardNumber hands the card screen's result back to the sign-in, waits for it to end and
 * reads the card number the repository then holds.
 */
package com.quarovex.apteka366.add_card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.quarovex.apteka366.AppRun;
import com.quarovex.apteka366.R;
import com.quarovex.apteka366.auth.AuthActivity;
import com.quarovex.apteka366.auth.SignIn;
import com.quarovex.apteka366.data.AppModule;
import com.quarovex.apteka366.navigation.NavigationActivity;
import com.quarovex.apteka366.new_card.NewCardActivity;
import com.quarovex.apteka366.scan_card.ScanCardActivity;
import com.quarovex.apteka366.scan_card.ScanCardFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AddCardTest {

    /**
     * These are set in each test by signInWithoutCard; storedCardNumber needs auth and card from
     * it, and main for the repository's context.
     */
    private NavigationActivity main;
    private AuthActivity auth;
    private NewCardActivity card;

    /** From the app's start a client with a confirmed phone and no card signs in: the card screen opens. */
    private void signInWithoutCard() throws Exception {
        AppRun.newServer();
        main = AppRun.toMainScreen("Москва");
        // The client is registered on the server with a name and a confirmed phone. AuthTest's
        // client, which has neither, goes to the profile form instead.
        SignIn.newClient("ivan@example.ru", "ivan2025", "Иванов Иван", "+7 (903) 555-66-77", true);
        auth = SignIn.signIn(main, "ivan@example.ru", "ivan2025");
        // The card screen is started by the sign-in activity, so it is followed from auth's queue.
        card = AppRun.followNext(auth, NewCardActivity.class);
    }

    /** The card screen closes, and the sign-in ends with the client stored: its card number. */
    private String storedCardNumber() {
        // The sign-in waits on the card screen's result, and handing it over is what lets the
        // sign-in finish.
        SignIn.returnResult(auth, card);
        AppRun.waitFor("the sign-in to end", auth::isFinishing);
        // A finished sign-in leaves exactly one Android account of the app's type.
        assertEquals(1, SignIn.accounts().length);
        // The profile is read through the repository bound to main's context, blocking on its
        // first emission.
        return AppModule.provideRepository(main).getClientProfile().toBlocking().first().getCardNumber();
    }

    // jobs 38, 39: the number comes from the scanner (the camera hands its callback a result)
    @Test
    public void bindScannedCardByNumberAndBirthDate() throws Exception {
        signInWithoutCard();
        AppRun.click(card, card.getString(R.string.button_have_card));
        // The camera permission is granted before the scan tap, so the app's permission check
        // passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        card.findViewById(R.id.scan).performClick();
        ScanCardActivity scan = AppRun.followNext(card, ScanCardActivity.class);
        ScanCardFragment scanner = (ScanCardFragment) scan.getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        // The fragment's scanner callback is called directly with an EAN-13 result; the raw bytes,
        // result points and source image are all null.
        scanner.barcodeResult(new BarcodeResult(new Result("2770000000024", null, null, BarcodeFormat.EAN_13), null));
        // The scanner finishes with the number as its result, and the card screen receives it.
        SignIn.returnResult(card, scan);
        // Leaving the screen lets the camera go.
        SignIn.controller(scan).pause();
        assertTrue(((BarcodeView) scan.findViewById(R.id.zxing_barcode_surface)).isCameraClosed());
        assertEquals("2770000000024", ((EditText) card.findViewById(R.id.card)).getText().toString());

        // Months count from 0, so 10 here means November. This first date is a year off the one
        // that later succeeds, and it is refused with the dialog below.
        SignIn.pickDate(card.findViewById(R.id.birthday), 1991, 10, 3);
        AppRun.click(card, card.getString(R.string.button_bind_card));
        SignIn.dialogWith("Дата рождения не совпадает с данными карты").dismiss();
        SignIn.pickDate(card.findViewById(R.id.birthday), 1990, 10, 3);
        AppRun.click(card, card.getString(R.string.button_bind_card));
        // After the second, accepted date, the stored card is the scanned one.
        assertEquals("2770000000024", storedCardNumber());
    }

    // job 38
    @Test
    public void getVirtualCardByBirthDate() throws Exception {
        signInWithoutCard();
        // The same button is tapped twice: once before the birth date is picked and once after.
        AppRun.click(card, card.getString(R.string.button_bind_new_card));
        SignIn.pickDate(card.findViewById(R.id.birthday), 1990, 10, 3);
        AppRun.click(card, card.getString(R.string.button_bind_new_card));
        // A new virtual card number is 299 followed by ten digits, thirteen characters in all.
        assertTrue(storedCardNumber().matches("299\\d{10}"));
    }
}
