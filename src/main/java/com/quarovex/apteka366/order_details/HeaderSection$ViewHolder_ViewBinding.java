package com.quarovex.apteka366.order_details;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quarovex.apteka366.R;

/**
 * Binds four text fields; every id must be present in the header layout.
 */
public class HeaderSection$ViewHolder_ViewBinding implements Unbinder {
  private HeaderSection.ViewHolder target;

  public HeaderSection$ViewHolder_ViewBinding(HeaderSection.ViewHolder target, View source) {
    this.target = target;

    target.stateIndicator = Utils.findRequiredViewAsType(source, R.id.stateIndicator, "field 'stateIndicator'", TextView.class);
    target.orderId = Utils.findRequiredViewAsType(source, R.id.orderId, "field 'orderId'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.orderCost = Utils.findRequiredViewAsType(source, R.id.orderCost, "field 'orderCost'", TextView.class);
  }

  @Override
  public void unbind() {
    HeaderSection.ViewHolder target = this.target;
    // A second unbind throws, so each binding may be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.stateIndicator = null;
    target.orderId = null;
    target.date = null;
    target.orderCost = null;
  }
}
