/*
 * Binds an offer row's image, date and title views from the row's layout into the holder's fields,
 * and clears them again on unbind.
 */
package com.quarovex.apteka366.offers;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quarovex.apteka366.R;

public class OfferSection$ViewHolder_ViewBinding implements Unbinder {
  private OfferSection.ViewHolder target;

  @UiThread
  public OfferSection$ViewHolder_ViewBinding(OfferSection.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if no view has that id or the view is not of the given class,
    // so a layout mismatch surfaces when the holder is built.
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OfferSection.ViewHolder target = this.target;
    // Clearing the target first makes a second unbind throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.date = null;
    target.title = null;
  }
}
