package com.quarovex.apteka366.scan;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.c.c;

import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.quarovex.apteka366.R;

/**
 * Binds the scan screen's views to the fragment fields and clears them again on unbind.
 */
public class ScanFragment_ViewBinding implements Unbinder {
  private ScanFragment target;

  @UiThread
  public ScanFragment_ViewBinding(ScanFragment target, View source) {
    this.target = target;

    // The required views use c.d, which throws if the view id is missing from the layout.
    target.barcodeView = c.d(source, R.id.zxing_barcode_scanner, "field 'barcodeView'", DecoratedBarcodeView.class);
    target.scannerView = c.d(source, R.id.zxing_barcode_surface, "field 'scannerView'", BarcodeView.class);
    target.progress = c.d(source, R.id.progressBar, "field 'progress'", ProgressBar.class);
    target.progressLayout = c.d(source, R.id.progress_layout, "field 'progressLayout'", LinearLayout.class);
    target.help = c.d(source, R.id.helpText, "field 'help'", TextView.class);
    // bottomSheet and numberPicker are looked up as plain Views, since only View methods are used
    // on them.
    target.bottomSheet = c.c(source, R.id.bottom_sheet, "field 'bottomSheet'");
    target.slider = c.d(source, R.id.slider, "field 'slider'", ImageView.class);
    // stickers is bound with c.b, unlike the other views, which fits the null check before it is
    // used in the fragment.
    target.stickers = c.b(source, R.id.stickers, "field 'stickers'", TextView.class);
    target.name = c.d(source, R.id.name, "field 'name'", TextView.class);
    target.manufacturer = c.d(source, R.id.manufacturer, "field 'manufacturer'", TextView.class);
    target.image = c.d(source, R.id.image, "field 'image'", ImageView.class);
    target.price = c.d(source, R.id.price, "field 'price'", TextView.class);
    target.favorite = c.d(source, R.id.favorite, "field 'favorite'", CheckBox.class);
    target.numberPicker = c.c(source, R.id.numberPicker, "field 'numberPicker'");
    target.quantity = c.d(source, R.id.value, "field 'quantity'", TextView.class);
    target.plus = c.d(source, R.id.plus, "field 'plus'", ImageButton.class);
    target.minus = c.d(source, R.id.minus, "field 'minus'", ImageButton.class);
    target.buy = c.d(source, R.id.buy, "field 'buy'", ImageButton.class);
    target.notAvailable = c.d(source, R.id.not_available, "field 'notAvailable'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScanFragment target = this.target;
    // A second unbind is an error, not a no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so this binding never touches the fragment again.
    this.target = null;

    target.barcodeView = null;
    target.scannerView = null;
    target.progress = null;
    target.progressLayout = null;
    target.help = null;
    target.bottomSheet = null;
    target.slider = null;
    target.stickers = null;
    target.name = null;
    target.manufacturer = null;
    target.image = null;
    target.price = null;
    target.favorite = null;
    target.numberPicker = null;
    target.quantity = null;
    target.plus = null;
    target.minus = null;
    target.buy = null;
    target.notAvailable = null;
  }
}
