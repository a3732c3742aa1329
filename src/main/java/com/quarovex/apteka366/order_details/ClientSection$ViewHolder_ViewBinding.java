package com.quarovex.apteka366.order_details;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quarovex.apteka366.R;

/**
 * Fills the holder's three text fields from the item view; each id must exist in the layout.
 */
public class ClientSection$ViewHolder_ViewBinding implements Unbinder {
  private ClientSection.ViewHolder target;

  public ClientSection$ViewHolder_ViewBinding(ClientSection.ViewHolder target, View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", TextView.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", TextView.class);
  }

  @Override
  public void unbind() {
    ClientSection.ViewHolder target = this.target;
    // A second unbind throws; the target is cleared before its fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.phone = null;
    target.email = null;
  }
}
