/*
 * Binds the five views of an OrderCheckSection.ViewHolder item by id through ButterKnife and
 * clears them again in unbind. A missing or wrongly typed view throws while binding, and a second
 * unbind throws IllegalStateException.
 */
package com.quarovex.apteka366.order_check;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quarovex.apteka366.R;

public class OrderCheckSection$ViewHolder_ViewBinding implements Unbinder {
  private OrderCheckSection.ViewHolder target;

  public OrderCheckSection$ViewHolder_ViewBinding(OrderCheckSection.ViewHolder target,
      View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
    target.distance = Utils.findRequiredViewAsType(source, R.id.distance, "field 'distance'", TextView.class);
    // distanceGroup is found without a type, so it is kept as a plain View.
    target.distanceGroup = Utils.findRequiredView(source, R.id.distance_group, "field 'distanceGroup'");
    target.availability = Utils.findRequiredViewAsType(source, R.id.availability, "field 'availability'", TextView.class);
  }

  @Override
  public void unbind() {
    // Clearing target before the fields makes a repeated call fail at once.
    OrderCheckSection.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.address = null;
    target.distance = null;
    target.distanceGroup = null;
    target.availability = null;
  }
}
