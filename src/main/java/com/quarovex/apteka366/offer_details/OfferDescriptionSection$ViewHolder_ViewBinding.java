/*
 * Binds the description ViewHolder's descr field to the TextView with id R.id.descr in the given
 * row, and nulls it again on unbind.
 */
package com.quarovex.apteka366.offer_details;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quarovex.apteka366.R;

public class OfferDescriptionSection$ViewHolder_ViewBinding implements Unbinder {
  private OfferDescriptionSection.ViewHolder target;

  public OfferDescriptionSection$ViewHolder_ViewBinding(OfferDescriptionSection.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the layout has no R.id.descr view or that view is not a
    // TextView.
    target.descr = Utils.findRequiredViewAsType(source, R.id.descr, "field 'descr'", TextView.class);
  }

  @Override
  public void unbind() {
    OfferDescriptionSection.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.descr = null;
  }
}
