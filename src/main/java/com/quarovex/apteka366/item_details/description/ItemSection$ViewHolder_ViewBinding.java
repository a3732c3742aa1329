/*
 * Binds the views of the item detail card to its holder's fields and clears them all on unbind.
 * Most lookups are required and fail when the view is missing. The number picker, quantity text
 * and plus and minus buttons may be absent from the layout and are then left null; ItemSection
 * guards these with null checks on the picker and on plus and minus.
 */
package com.quarovex.apteka366.item_details.description;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quarovex.apteka366.R;

public class ItemSection$ViewHolder_ViewBinding implements Unbinder {
  private ItemSection.ViewHolder target;

  public ItemSection$ViewHolder_ViewBinding(ItemSection.ViewHolder target, View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.article = Utils.findRequiredViewAsType(source, R.id.article, "field 'article'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    target.bonuses = Utils.findRequiredViewAsType(source, R.id.bonuses, "field 'bonuses'", TextView.class);
    target.booking = Utils.findRequiredViewAsType(source, R.id.booking, "field 'booking'", TextView.class);
    target.onlineOrder = Utils.findRequiredViewAsType(source, R.id.online_order, "field 'onlineOrder'", TextView.class);
    target.favorite = Utils.findRequiredViewAsType(source, R.id.favorite, "field 'favorite'", CheckBox.class);
    // A plain findViewById returns null when the layout has no picker, raising no error.
    target.numberPicker = source.findViewById(R.id.numberPicker);
    // The quantity text is looked up by the value id, the same id the info rows use for their
    // value text.
    target.quantity = Utils.findOptionalViewAsType(source, R.id.value, "field 'quantity'", TextView.class);
    target.plus = Utils.findOptionalViewAsType(source, R.id.plus, "field 'plus'", Button.class);
    target.minus = Utils.findOptionalViewAsType(source, R.id.minus, "field 'minus'", Button.class);
    target.buy = Utils.findRequiredViewAsType(source, R.id.buy, "field 'buy'", Button.class);
    target.notAvailable = Utils.findRequiredViewAsType(source, R.id.not_available, "field 'notAvailable'", TextView.class);
  }

  @Override
  public void unbind() {
    ItemSection.ViewHolder target = this.target;
    // Throws on a second unbind because target is set to null just below on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.article = null;
    target.price = null;
    target.bonuses = null;
    target.booking = null;
    target.onlineOrder = null;
    target.favorite = null;
    target.numberPicker = null;
    target.quantity = null;
    target.plus = null;
    target.minus = null;
    target.buy = null;
    target.notAvailable = null;
  }
}
