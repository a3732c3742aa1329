/*
 * Binds the add-card layout to AddCardFragment. The constructor assigns eight required views to
 * the fragment's fields and gives only the scan icon a debouncing click listener that calls
 * onScanClick. unbind may run once; it nulls those fields and removes the listener, so the
 * fragment must not touch its views afterwards.
 */
package com.quarovex.apteka366.add_card;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.quarovex.apteka366.R;

public class AddCardFragment_ViewBinding implements Unbinder {
  private AddCardFragment target;

  private View viewScan;

  public AddCardFragment_ViewBinding(final AddCardFragment target, View source) {
    this.target = target;

    View view;
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", ConstraintLayout.class);
    target.labelBindCard = Utils.findRequiredViewAsType(source, R.id.label_bind_card, "field 'labelBindCard'", TextView.class);
    target.card = Utils.findRequiredViewAsType(source, R.id.card, "field 'card'", EditText.class);
    // The scan view is both a field and a click target, so it is looked up once, cast for the
    // field, and kept in viewScan for unbind.
    view = Utils.findRequiredView(source, R.id.scan, "field 'scan' and method 'onScanClick'");
    target.scan = Utils.castView(view, R.id.scan, "field 'scan'", ImageView.class);
    viewScan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onScanClick();
      }
    });
    target.cardInput = Utils.findRequiredViewAsType(source, R.id.card_input, "field 'cardInput'", TextInputLayout.class);
    target.birthday = Utils.findRequiredViewAsType(source, R.id.birthday, "field 'birthday'", EditText.class);
    target.birthdayInput = Utils.findRequiredViewAsType(source, R.id.birthday_input, "field 'birthdayInput'", TextInputLayout.class);
    target.buttonBind = Utils.findRequiredViewAsType(source, R.id.button_bind, "field 'buttonBind'", Button.class);
  }

  @Override
  public void unbind() {
    AddCardFragment target = this.target;
    // A second call throws here, because the first one sets this.target to null before it clears
    // the fields through the local copy.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.content = null;
    target.labelBindCard = null;
    target.card = null;
    target.scan = null;
    target.cardInput = null;
    target.birthday = null;
    target.birthdayInput = null;
    target.buttonBind = null;

    viewScan.setOnClickListener(null);
    viewScan = null;
  }
}
