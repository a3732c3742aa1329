package com.quarovex.apteka366.cart;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.c.c;

import com.quarovex.apteka366.R;

/**
 * Binds the button row views and clears them when unbound.
 */
public class ButtonSection$ViewHolder_ViewBinding implements Unbinder {
  private ButtonSection.ViewHolder target;

  public ButtonSection$ViewHolder_ViewBinding(ButtonSection.ViewHolder target, View source) {
    this.target = target;

    target.minInfo = c.d(source, R.id.min_info, "field 'minInfo'", TextView.class);
    target.button = c.d(source, R.id.button, "field 'button'", Button.class);
    target.promo = c.d(source, R.id.promo, "field 'promo'", TextView.class);
  }

  @Override
  public void a() {
    ButtonSection.ViewHolder target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.minInfo = null;
    target.button = null;
    target.promo = null;
  }
}
