/*
 * Looks up each view of one ItemsSection row inside the inflated row view and stores it in the
 * matching ViewHolder field, then clears those fields again in unbind. The constructor must finish
 * before the holder's fields are read. One binding object can be unbound only once.
 */
package com.quarovex.apteka366.order_check_confirm;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quarovex.apteka366.R;

public class ItemsSection$ViewHolder_ViewBinding implements Unbinder {
  private ItemsSection.ViewHolder target;

  /**
   * Each lookup throws with the quoted field name if its id is absent from source, so a row layout
   * missing any of these ids cannot be bound; the quantity field is read from the id named value.
   */
  public ItemsSection$ViewHolder_ViewBinding(ItemsSection.ViewHolder target, View source) {
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.manufacturer = Utils.findRequiredViewAsType(source, R.id.manufacturer, "field 'manufacturer'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    target.numberPicker = Utils.findRequiredView(source, R.id.numberPicker, "field 'numberPicker'");
    target.quantity = Utils.findRequiredViewAsType(source, R.id.value, "field 'quantity'", TextView.class);
    target.plus = Utils.findRequiredViewAsType(source, R.id.plus, "field 'plus'", ImageButton.class);
    target.minus = Utils.findRequiredViewAsType(source, R.id.minus, "field 'minus'", ImageButton.class);
    target.realAvailability = Utils.findRequiredViewAsType(source, R.id.real_availability, "field 'realAvailability'", TextView.class);
    target.notAvailable = Utils.findRequiredViewAsType(source, R.id.not_available, "field 'notAvailable'", TextView.class);
  }

  @Override
  public void unbind() {
    ItemsSection.ViewHolder target = this.target;
    // Because the first unbind nulls target, a second call fails loudly here instead of touching
    // an already cleared holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so after unbind this binding holds
    // no link to the row.
    this.target = null;

    target.image = null;
    target.name = null;
    target.manufacturer = null;
    target.price = null;
    target.numberPicker = null;
    target.quantity = null;
    target.plus = null;
    target.minus = null;
    target.realAvailability = null;
    target.notAvailable = null;
  }
}
