/*
 * Fills the five TextView fields of a SummarySection.ViewHolder from the summary item layout by
 * id. unbind() clears them again so the holder no longer references the views.
 */
package com.quarovex.apteka366.checkout;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quarovex.apteka366.R;

public class SummarySection$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Null after unbind(), so calling unbind() twice raises IllegalStateException.
   */
  private SummarySection.ViewHolder target;

  public SummarySection$ViewHolder_ViewBinding(SummarySection.ViewHolder target, View source) {
    this.target = target;

    // Each lookup fails on a missing id or on a view that is not a TextView, and names the field
    // in the error message.
    target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", TextView.class);
    target.discountLabel = Utils.findRequiredViewAsType(source, R.id.discount_label, "field 'discountLabel'", TextView.class);
    target.discount = Utils.findRequiredViewAsType(source, R.id.discount, "field 'discount'", TextView.class);
    target.total = Utils.findRequiredViewAsType(source, R.id.total, "field 'total'", TextView.class);
    target.bonuses = Utils.findRequiredViewAsType(source, R.id.bonuses, "field 'bonuses'", TextView.class);
  }

  @Override
  public void unbind() {
    SummarySection.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.amount = null;
    target.discountLabel = null;
    target.discount = null;
    target.total = null;
    target.bonuses = null;
  }
}
