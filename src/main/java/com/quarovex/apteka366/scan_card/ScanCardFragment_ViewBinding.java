/*
 * Connects the scan fragment's fields to its layout views and routes clicks on the enter_by_hand
 * view to onEnterByHandClick through a debouncing listener. Each lookup is required, so a missing
 * view id fails when the binding is built. unbind releases the fields and the click listener.
 */
package com.quarovex.apteka366.scan_card;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.journeyapps.barcodescanner.BarcodeView;
import com.quarovex.apteka366.R;

public class ScanCardFragment_ViewBinding implements Unbinder {

    private ScanCardFragment target;

    private View enterByHandButton;

    public ScanCardFragment_ViewBinding(ScanCardFragment target, View source) {
        this.target = target;

        target.scannerView = Utils.findRequiredViewAsType(source, R.id.zxing_barcode_surface, "field 'scannerView'",
                BarcodeView.class);
        target.progress = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progress'", ProgressBar.class);
        target.help = Utils.findRequiredViewAsType(source, R.id.helpText, "field 'help'", TextView.class);
        View view;
        // Only the view is kept; the click is forwarded to the fragment, and the reference is
        // needed so unbind can detach the listener.
        view = Utils.findRequiredView(source, R.id.enter_by_hand, "method 'onEnterByHandClick'");
        enterByHandButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onEnterByHandClick();
            }
        });
    }

    @Override
    public void unbind() {
        ScanCardFragment target = this.target;
        // A second unbind finds target already nulled and throws, so each binding can be released
        // only once.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.scannerView = null;
        target.progress = null;
        target.help = null;

        enterByHandButton.setOnClickListener(null);
        enterByHandButton = null;
    }
}
