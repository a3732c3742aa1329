/*
 * Finds the store row's views by id and stores them in the holder's fields, then clears them all
 * on unbind, throwing if that already happened. schedule and phone are looked up as optional, so
 * they stay null when the layout lacks those ids, which is why bindItem checks them for null. The
 * other six views are required, and a missing one fails at binding time.
 */
package com.quarovex.apteka366.checkout;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quarovex.apteka366.R;

public class CheckoutStoreSection$ViewHolder_ViewBinding implements Unbinder {
  private CheckoutStoreSection.ViewHolder target;

  public CheckoutStoreSection$ViewHolder_ViewBinding(CheckoutStoreSection.ViewHolder target,
      View source) {
    this.target = target;

    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
    target.subwayTitle = Utils.findRequiredViewAsType(source, R.id.subway_title, "field 'subwayTitle'", TextView.class);
    target.subwayLayout = Utils.findRequiredViewAsType(source, R.id.subway_layout, "field 'subwayLayout'", LinearLayout.class);
    target.schedule = Utils.findOptionalViewAsType(source, R.id.schedule, "field 'schedule'", TextView.class);
    target.phone = Utils.findOptionalViewAsType(source, R.id.phone, "field 'phone'", TextView.class);
    target.phoneLabel = Utils.findRequiredViewAsType(source, R.id.phone_label, "field 'phoneLabel'", TextView.class);
    target.changeStore = Utils.findRequiredViewAsType(source, R.id.change_store, "field 'changeStore'", ImageButton.class);
    target.route = Utils.findRequiredViewAsType(source, R.id.route, "field 'route'", Button.class);
  }

  @Override
  public void unbind() {
    CheckoutStoreSection.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.address = null;
    target.subwayTitle = null;
    target.subwayLayout = null;
    target.schedule = null;
    target.phone = null;
    target.phoneLabel = null;
    target.changeStore = null;
    target.route = null;
  }
}
