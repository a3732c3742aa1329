/*
 * Binds the scan screen's views into ScanFragment's fields and later clears them. The constructor
 * looks up each view by id under the given root. Every field except stickers uses a required
 * lookup, so a layout that lacks one of those ids, or holds a view of the wrong type, fails at
 * bind time. A missing stickers view just leaves that field null. unbind may be called only once
 * per binding.
 */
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
import butterknife.internal.Utils;

import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.quarovex.apteka366.R;

public class ScanFragment_ViewBinding implements Unbinder {
  /**
   * Kept until unbind, which nulls it so that a second call can be detected.
   */
  private ScanFragment target;

  @UiThread
  public ScanFragment_ViewBinding(ScanFragment target, View source) {
    this.target = target;

    target.barcodeView = Utils.findRequiredViewAsType(source, R.id.zxing_barcode_scanner, "field 'barcodeView'", DecoratedBarcodeView.class);
    target.scannerView = Utils.findRequiredViewAsType(source, R.id.zxing_barcode_surface, "field 'scannerView'", BarcodeView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progress'", ProgressBar.class);
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progress_layout, "field 'progressLayout'", LinearLayout.class);
    target.help = Utils.findRequiredViewAsType(source, R.id.helpText, "field 'help'", TextView.class);
    target.bottomSheet = Utils.findRequiredView(source, R.id.bottom_sheet, "field 'bottomSheet'");
    target.slider = Utils.findRequiredViewAsType(source, R.id.slider, "field 'slider'", ImageView.class);
    // This is the only optional lookup. A layout without R.id.stickers leaves the field null,
    // which is why showItem checks it before use.
    target.stickers = Utils.findOptionalViewAsType(source, R.id.stickers, "field 'stickers'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.manufacturer = Utils.findRequiredViewAsType(source, R.id.manufacturer, "field 'manufacturer'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    target.favorite = Utils.findRequiredViewAsType(source, R.id.favorite, "field 'favorite'", CheckBox.class);
    target.numberPicker = Utils.findRequiredView(source, R.id.numberPicker, "field 'numberPicker'");
    target.quantity = Utils.findRequiredViewAsType(source, R.id.value, "field 'quantity'", TextView.class);
    target.plus = Utils.findRequiredViewAsType(source, R.id.plus, "field 'plus'", ImageButton.class);
    target.minus = Utils.findRequiredViewAsType(source, R.id.minus, "field 'minus'", ImageButton.class);
    target.buy = Utils.findRequiredViewAsType(source, R.id.buy, "field 'buy'", ImageButton.class);
    target.notAvailable = Utils.findRequiredViewAsType(source, R.id.not_available, "field 'notAvailable'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScanFragment target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so the binding stops referencing the fragment.
    this.target = null;

    // Nulling every view field lets the old view hierarchy be garbage-collected even while the
    // fragment object lives on.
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
