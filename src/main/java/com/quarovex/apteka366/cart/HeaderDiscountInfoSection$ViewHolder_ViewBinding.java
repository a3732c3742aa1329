/*
 * Assigns the holder's text field from the row view, failing if that view is absent, and clears it
 * on unbind. The target reference is dropped first, so a second unbind throws
 * IllegalStateException.
 */
package com.quarovex.apteka366.cart;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quarovex.apteka366.R;

public class HeaderDiscountInfoSection$ViewHolder_ViewBinding implements Unbinder {
  private HeaderDiscountInfoSection$ViewHolder target;

  public HeaderDiscountInfoSection$ViewHolder_ViewBinding(
      HeaderDiscountInfoSection$ViewHolder target, View source) {
    this.target = target;

    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
  }

  @Override
  public void unbind() {
    HeaderDiscountInfoSection$ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text = null;
  }
}
