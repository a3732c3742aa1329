package com.quarovex.apteka366.order_details;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quarovex.apteka366.R;

/**
 * Binds the total field; a missing or wrongly typed view fails immediately.
 */
public class FooterSection$ViewHolder_ViewBinding implements Unbinder {
  private FooterSection.ViewHolder target;

  public FooterSection$ViewHolder_ViewBinding(FooterSection.ViewHolder target, View source) {
    this.target = target;

    target.total = Utils.findRequiredViewAsType(source, R.id.total, "field 'total'", TextView.class);
  }

  @Override
  public void unbind() {
    FooterSection.ViewHolder target = this.target;
    // A second unbind throws, so each binding may be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.total = null;
  }
}
