/*
 * Checks the signed-in client's bonus card from end to end. The card opens from the home screen's
 * button, and its barcode image decodes back to the card number shown. The terms link starts the
 * web screen on a given page, and the Google Pay button ends in the app's error dialog. The wallet
 * package is installed in Robolectric's package manager before the card opens, because the button
 * depends on that package being present.
 */
package com.quarovex.apteka366.bonus_card;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.quarovex.apteka366.AppRun;
import com.quarovex.apteka366.R;
import com.quarovex.apteka366.auth.SignIn;
import com.quarovex.apteka366.navigation.NavigationActivity;
import com.quarovex.apteka366.web.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BonusCardTest {

    // job 37
    @Test
    public void bonusCardShowsBarcodeOpensTermsAndGoesToGooglePay() throws Exception {
        NavigationActivity main = SignIn.asAnna();
        // The Google Pay button shows where the wallet app is installed.
        PackageInfo wallet = new PackageInfo();
        wallet.packageName = "com.google.android.apps.walletnfcrel";
        // A bare PackageInfo with this package name is enough for package-manager lookups to find
        // it, and it has to be in place before the card screen is built.
        shadowOf(main.getPackageManager()).installPackage(wallet);
        AppRun.waitFor("the client card", () -> AppRun.find(main, main.getString(R.string.button_home_auth)) != null);
        AppRun.click(main, main.getString(R.string.button_home_auth));
        AppRun.waitFor("the card", () -> AppRun.find(main, "2770000000017") != null);

        // The barcode drawn reads back as the card number.
        Bitmap barcode = ((BitmapDrawable) ((ImageView) main.findViewById(R.id.barcode)).getDrawable()).getBitmap();
        // getPixels with a stride equal to the width fills the array row after row, which is the
        // layout RGBLuminanceSource expects; a 300×100 bitmap gives 30000 ints.
        int[] pixels = new int[barcode.getWidth() * barcode.getHeight()];
        barcode.getPixels(pixels, 0, barcode.getWidth(), 0, 0, barcode.getWidth(), barcode.getHeight());
        // MultiFormatReader tries each format it knows, so the test fixes only the text read back,
        // not the symbology.
        assertEquals("2770000000017", new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(barcode.getWidth(), barcode.getHeight(), pixels)))).getText());

        AppRun.click(main, main.getString(R.string.label_bonus_terms));
        // getNextStartedActivity pops the intent that the tap recorded; no activity actually
        // starts.
        Intent terms = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals(4, terms.getIntExtra("extra_page", -1));

        // The Wallet stand-in answers as a device without Google Pay: "API not connected", 17.
        AppRun.click(main, main.getString(R.string.button_add_to_google_pay));
        // The expected text is the app's own format string filled with 17, so a change of wording
        // in the resources does not break the check.
        SignIn.dialogWith(String.format(main.getString(R.string.google_pay_message_error), 17));
    }
}
