/*
 * Sets a property row holder's label and value text views from the given root view, failing when
 * either is missing. Unbind nulls both so the holder no longer references the views.
 */
package com.quarovex.apteka366.item_details.description;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quarovex.apteka366.R;

public class PropertiesSection$ViewHolder_ViewBinding implements Unbinder {
  private PropertiesSection$ViewHolder target;

  public PropertiesSection$ViewHolder_ViewBinding(PropertiesSection$ViewHolder target,
      View source) {
    this.target = target;

    target.propLabel = Utils.findRequiredViewAsType(source, R.id.prop_label, "field 'propLabel'", TextView.class);
    target.propValue = Utils.findRequiredViewAsType(source, R.id.prop_value, "field 'propValue'", TextView.class);
  }

  @Override
  public void unbind() {
    PropertiesSection$ViewHolder target = this.target;
    // Target is nulled before the fields, so a second unbind hits this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.propLabel = null;
    target.propValue = null;
  }
}
