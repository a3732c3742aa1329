/*
 * Resolves the card and text views of a DiscountInfoSection.ViewHolder by id and type from the
 * item layout, and clears them on unbind so the holder stops holding the views.
 */
package com.quarovex.apteka366.home;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quarovex.apteka366.R;

public class DiscountInfoSection$ViewHolder_ViewBinding implements Unbinder {
  private DiscountInfoSection.ViewHolder target;

  public DiscountInfoSection$ViewHolder_ViewBinding(final DiscountInfoSection.ViewHolder target,
      View source) {
    this.target = target;

    target.cardView = Utils.findRequiredViewAsType(source, R.id.cardView, "field 'cardView'", ConstraintLayout.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
  }

  @Override
  public void unbind() {
    DiscountInfoSection.ViewHolder target = this.target;
    // Calling unbind a second time, after the target was cleared, throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cardView = null;
    target.text = null;
  }
}
