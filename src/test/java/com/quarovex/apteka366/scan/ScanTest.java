/*
 * Exercises the scanner screen by feeding decoded barcodes straight into its fragment in place of
 * a camera. Each test starts on a fresh server with the camera permission granted, opens the
 * scanner from the main screen and keeps the fragment for direct access to its views. A known
 * barcode must raise the item's bottom sheet. Its buy, plus and favourite controls change the
 * quantity, the cart badge and the favourite state. These must survive hiding the sheet, a rescan
 * and showing the activity again. An unknown barcode instead shows a not-found dialog that names
 * the code.
 */
package com.quarovex.apteka366.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.quarovex.apteka366.AppRun;
import com.quarovex.apteka366.R;
import com.quarovex.apteka366.auth.SignIn;
import com.quarovex.apteka366.item_details.description.ItemDetailsFragment;
import com.quarovex.apteka366.navigation.NavigationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    private NavigationActivity main;
    private ScanFragment scan;

    @Before
    public void start() throws Exception {
        AppRun.newServer();
        // Granted before the screen opens, so the scanner does not stop at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        main = AppRun.toMainScreen("Москва");
        main.findViewById(R.id.scan).performClick();
        // The fragment swap is not immediate, and the cast below depends on the scanner being in
        // the content frame.
        AppRun.waitFor("the scanner", () -> main.getSupportFragmentManager().findFragmentById(R.id.contentFrame) instanceof ScanFragment);
        scan = (ScanFragment) main.getSupportFragmentManager().findFragmentById(R.id.contentFrame);
    }

    /** What the scanner's decoder hands on when the camera reads a barcode. */
    private void read(String barcode) {
        // The result carries no raw bytes and no result points; only the text and the EAN-13
        // format are given to the fragment.
        scan.barcodeResult(new BarcodeResult(new Result(barcode, null, null, BarcodeFormat.EAN_13), null));
        AppRun.idle();
    }

    private void waitForSheet(String name) {
        // Both conditions are needed: the name can already be set while the sheet has not reached
        // the expanded state.
        AppRun.waitFor("the sheet of " + name, () -> name.contentEquals(scan.name.getText())
                && BottomSheetBehavior.from(scan.bottomSheet).getState() == BottomSheetBehavior.STATE_EXPANDED);
    }

    // job 13
    @Test
    public void scannedBarcodeShowsItemWithCartAndFavouriteAndOpensItsCard() throws Exception {
        read("4600140010035");
        waitForSheet("Ибупрофен таблетки 200 мг №50");
        scan.buy.performClick();
        // Buy adds one and plus a second, so the quantity reads 2, and the badge follows once the
        // cart update arrives.
        scan.plus.performClick();
        scan.favorite.performClick();
        assertEquals("2", scan.quantity.getText().toString());
        TextView badge = main.findViewById(R.id.badge);
        AppRun.waitFor("two in the cart", () -> "2".contentEquals(badge.getText()));

        scan.slider.performClick();
        AppRun.waitFor("the sheet hidden", () -> BottomSheetBehavior.from(scan.bottomSheet).getState() == BottomSheetBehavior.STATE_HIDDEN);
        // Clearing the name makes the next waitForSheet wait for the rescan's own result instead
        // of passing on the old text.
        scan.name.setText(null);
        read("4600140010035");
        waitForSheet("Ибупрофен таблетки 200 мг №50");
        // The rescanned sheet must show the favourite and quantity set before it was hidden.
        assertTrue("a favourite now", scan.favorite.isChecked());
        assertEquals("2", scan.quantity.getText().toString());
        // leaving the app and coming back changes nothing, and the sheet's buttons still work
        SignIn.showAgain(main);
        assertEquals("2", scan.quantity.getText().toString());
        scan.plus.performClick();
        AppRun.waitFor("three in the cart", () -> "3".contentEquals(badge.getText()));

        // Tapping the sheet itself replaces the scanner with the item's full card in the content
        // frame.
        scan.bottomSheet.performClick();
        AppRun.waitFor("the item's card", () -> main.getSupportFragmentManager().findFragmentById(R.id.contentFrame) instanceof ItemDetailsFragment);
    }

    @Test
    public void unknownBarcodeShowsNotFound() {
        read("4600000000000");
        AppRun.waitFor("the not-found dialog", () -> ShadowDialog.getLatestDialog() != null);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // The dialog's message repeats the scanned code, so the check uses the exact barcode
        // passed to read.
        assertEquals("Товар со штрихкодом 4600000000000 не найден", message.getText().toString());
    }
}
