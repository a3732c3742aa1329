/*
 * Looks up a row's key text and divider in the given root view, failing when either is missing.
 * Unbind clears both fields.
 */
package com.quarovex.apteka366.item_details.description;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quarovex.apteka366.R;

public class PropertyNewScreenSection$ViewHolder_ViewBinding implements Unbinder {
  private PropertyNewScreenSection$ViewHolder target;

  public PropertyNewScreenSection$ViewHolder_ViewBinding(PropertyNewScreenSection$ViewHolder target,
      View source) {
    this.target = target;

    target.key = Utils.findRequiredViewAsType(source, R.id.key, "field 'key'", TextView.class);
    // The divider is bound as a plain View, so no type check is made on it.
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
  }

  @Override
  public void unbind() {
    PropertyNewScreenSection$ViewHolder target = this.target;
    // Target is nulled on the first unbind, so a repeated call throws here instead of clearing the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.key = null;
    target.divider = null;
  }
}
