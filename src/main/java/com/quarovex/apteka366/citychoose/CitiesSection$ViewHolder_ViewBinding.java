/*
 * Binds the cityName TextView of a CitiesSection row holder from its item view, and clears that
 * reference again on unbind.
 */
package com.quarovex.apteka366.citychoose;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quarovex.apteka366.R;

public class CitiesSection$ViewHolder_ViewBinding implements Unbinder {
  private CitiesSection.ViewHolder target;

  public CitiesSection$ViewHolder_ViewBinding(CitiesSection.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType fails at bind time if the layout has no R.id.cityName view or if that
    // view is not a TextView.
    target.cityName = Utils.findRequiredViewAsType(source, R.id.cityName, "field 'cityName'", TextView.class);
  }

  @Override
  public void unbind() {
    CitiesSection.ViewHolder target = this.target;
    // The first unbind nulls target, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cityName = null;
  }
}
