/*
 * Finds the seven views of an item row by id and stores them in the holder's fields. Every lookup
 * is required, so a layout without one of these ids fails at binding time instead of later. unbind
 * nulls each field and throws if the binding was already cleared, so it can run only once per
 * binding.
 */
package com.quarovex.apteka366.checkout;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quarovex.apteka366.R;

public class CheckoutItemsSection$ViewHolder_ViewBinding implements Unbinder {
  private CheckoutItemsSection.ViewHolder target;

  public CheckoutItemsSection$ViewHolder_ViewBinding(CheckoutItemsSection.ViewHolder target,
      View source) {
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.manufacturer = Utils.findRequiredViewAsType(source, R.id.manufacturer, "field 'manufacturer'", TextView.class);
    // stroke is kept as a plain View, so no type cast is checked for it.
    target.stroke = Utils.findRequiredView(source, R.id.stroke, "field 'stroke'");
    target.quantityAndPrice = Utils.findRequiredViewAsType(source, R.id.price_quantity, "field 'quantityAndPrice'", TextView.class);
    target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", TextView.class);
    target.notAvailable = Utils.findRequiredViewAsType(source, R.id.not_available, "field 'notAvailable'", TextView.class);
  }

  @Override
  public void unbind() {
    CheckoutItemsSection.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.name = null;
    target.manufacturer = null;
    target.stroke = null;
    target.quantityAndPrice = null;
    target.amount = null;
    target.notAvailable = null;
  }
}
