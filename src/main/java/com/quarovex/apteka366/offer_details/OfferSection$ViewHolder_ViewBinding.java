/*
 * Binds the offer header ViewHolder's layout, image, title and preview description views by id,
 * checking each type, and nulls all four on unbind.
 */
package com.quarovex.apteka366.offer_details;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quarovex.apteka366.R;

public class OfferSection$ViewHolder_ViewBinding implements Unbinder {
  private OfferSection.ViewHolder target;

  public OfferSection$ViewHolder_ViewBinding(OfferSection.ViewHolder target, View source) {
    this.target = target;

    // getInsets reads resources through layout, so layout must be bound before insets are
    // requested.
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", ConstraintLayout.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.previewDescr = Utils.findRequiredViewAsType(source, R.id.preview_descr, "field 'previewDescr'", TextView.class);
  }

  @Override
  public void unbind() {
    OfferSection.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a second unbind throw instead of running again.
    this.target = null;

    target.layout = null;
    target.image = null;
    target.title = null;
    target.previewDescr = null;
  }
}
