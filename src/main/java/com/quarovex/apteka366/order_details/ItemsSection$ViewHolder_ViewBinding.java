package com.quarovex.apteka366.order_details;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quarovex.apteka366.R;

/**
 * Binds the image and four text fields of an item row; all views are required.
 */
public class ItemsSection$ViewHolder_ViewBinding implements Unbinder {
  private ItemsSection.ViewHolder target;

  public ItemsSection$ViewHolder_ViewBinding(ItemsSection.ViewHolder target, View source) {
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.manufacturer = Utils.findRequiredViewAsType(source, R.id.manufacturer, "field 'manufacturer'", TextView.class);
    target.quantityAndPrice = Utils.findRequiredViewAsType(source, R.id.price_quantity, "field 'quantityAndPrice'", TextView.class);
    target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", TextView.class);
  }

  @Override
  public void unbind() {
    ItemsSection.ViewHolder target = this.target;
    // A second unbind throws, so each binding may be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.name = null;
    target.manufacturer = null;
    target.quantityAndPrice = null;
    target.amount = null;
  }
}
