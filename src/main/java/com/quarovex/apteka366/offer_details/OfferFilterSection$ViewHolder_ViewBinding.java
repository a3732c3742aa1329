/*
 * Fills the filter bar ViewHolder's search field and its sort, filter and voice views from the
 * given row, and clears all four on unbind.
 */
package com.quarovex.apteka366.offer_details;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quarovex.apteka366.R;

public class OfferFilterSection$ViewHolder_ViewBinding implements Unbinder {
  private OfferFilterSection.ViewHolder target;

  public OfferFilterSection$ViewHolder_ViewBinding(OfferFilterSection.ViewHolder target,
      View source) {
    this.target = target;

    // search must be an EditText, while the other three are taken as plain Views; each lookup
    // throws if its id is missing from the layout.
    target.search = Utils.findRequiredViewAsType(source, R.id.search, "field 'search'", EditText.class);
    target.sort = Utils.findRequiredView(source, R.id.sort, "field 'sort'");
    target.filter = Utils.findRequiredView(source, R.id.filter, "field 'filter'");
    target.voice = Utils.findRequiredView(source, R.id.voice, "field 'voice'");
  }

  @Override
  public void unbind() {
    OfferFilterSection.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a repeated unbind throw instead of clearing the fields again.
    this.target = null;

    target.search = null;
    target.sort = null;
    target.filter = null;
    target.voice = null;
  }
}
