/*
 * Connects a ButtonSection.ViewHolder to the three clickable views in its item layout, and later
 * clears those references so the holder stops holding the views.
 */
package com.quarovex.apteka366.home;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quarovex.apteka366.R;

public class ButtonSection$ViewHolder_ViewBinding implements Unbinder {
  private ButtonSection.ViewHolder target;

  public ButtonSection$ViewHolder_ViewBinding(final ButtonSection.ViewHolder target, View source) {
    this.target = target;

    target.stores = Utils.findRequiredView(source, R.id.stores, "field 'stores'");
    target.discounts = Utils.findRequiredView(source, R.id.discounts, "field 'discounts'");
    target.articles = Utils.findRequiredView(source, R.id.articles, "field 'articles'");
  }

  @Override
  public void unbind() {
    ButtonSection.ViewHolder target = this.target;
    // A second unbind call throws instead of passing silently, because the first call already
    // nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.stores = null;
    target.discounts = null;
    target.articles = null;
  }
}
