/*
 * Binds the min-info text, the button and the promo text of ButtonSection.ViewHolder to views in
 * the item layout. The constructor fails if a required view is absent. unbind clears the three
 * fields and throws IllegalStateException when called a second time.
 */
package com.quarovex.apteka366.cart;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quarovex.apteka366.R;

public class ButtonSection$ViewHolder_ViewBinding implements Unbinder {
  private ButtonSection.ViewHolder target;

  public ButtonSection$ViewHolder_ViewBinding(ButtonSection.ViewHolder target, View source) {
    this.target = target;

    target.minInfo = Utils.findRequiredViewAsType(source, R.id.min_info, "field 'minInfo'", TextView.class);
    target.button = Utils.findRequiredViewAsType(source, R.id.button, "field 'button'", Button.class);
    target.promo = Utils.findRequiredViewAsType(source, R.id.promo, "field 'promo'", TextView.class);
  }

  @Override
  public void unbind() {
    ButtonSection.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.minInfo = null;
    target.button = null;
    target.promo = null;
  }
}
