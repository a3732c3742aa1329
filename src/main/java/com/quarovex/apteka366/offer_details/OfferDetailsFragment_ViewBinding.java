/*
 * Sets the fragment's recyclerView from the R.id.recyclerView view of the given root and clears it
 * on unbind. A second unbind throws IllegalStateException, because the first call has already
 * nulled target.
 */
package com.quarovex.apteka366.offer_details;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quarovex.apteka366.R;

public class OfferDetailsFragment_ViewBinding implements Unbinder {
  private OfferDetailsFragment target;

  public OfferDetailsFragment_ViewBinding(OfferDetailsFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    OfferDetailsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
