/*
 * Binds the seven view fields of OrdersSection.ViewHolder by id from the item view in the
 * constructor and sets them back to null in unbind. findRequiredViewAsType throws when an id is
 * missing from the layout or has the wrong view type, and the message names the field.
 */
package com.quarovex.apteka366.orders;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quarovex.apteka366.R;

public class OrdersSection$ViewHolder_ViewBinding implements Unbinder {
  private OrdersSection.ViewHolder target;

  public OrdersSection$ViewHolder_ViewBinding(OrdersSection.ViewHolder target, View source) {
    // The target is kept so that unbind can clear the same holder's fields later.
    this.target = target;

    target.stateIndicator = Utils.findRequiredViewAsType(source, R.id.stateIndicator, "field 'stateIndicator'", TextView.class);
    target.orderId = Utils.findRequiredViewAsType(source, R.id.orderId, "field 'orderId'", TextView.class);
    // The orderStore field is bound to the view with id store.
    target.orderStore = Utils.findRequiredViewAsType(source, R.id.store, "field 'orderStore'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.orderCost = Utils.findRequiredViewAsType(source, R.id.orderCost, "field 'orderCost'", TextView.class);
    target.schedule = Utils.findRequiredViewAsType(source, R.id.schedule, "field 'schedule'", TextView.class);
    target.route = Utils.findRequiredViewAsType(source, R.id.route, "field 'route'", Button.class);
  }

  @Override
  public void unbind() {
    OrdersSection.ViewHolder target = this.target;
    // unbind can run only once. A second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.stateIndicator = null;
    target.orderId = null;
    target.orderStore = null;
    target.date = null;
    target.orderCost = null;
    target.schedule = null;
    target.route = null;
  }
}
