/*
 * Finds the image, date and title views of an offer card in its item view and assigns them to the
 * holder's fields; unbind drops those references again.
 */
package com.quarovex.apteka366.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quarovex.apteka366.R;

public class OffersSection$ViewHolder_ViewBinding implements Unbinder {
  private OffersSection.ViewHolder holder;

  public OffersSection$ViewHolder_ViewBinding(OffersSection.ViewHolder holder, View source) {
    this.holder = holder;

    // findRequiredViewAsType throws if the id is absent or the view has another type, and names
    // the field in the message.
    holder.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    holder.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    holder.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
  }

  @Override
  public void unbind() {
    OffersSection.ViewHolder holder = this.holder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    holder.image = null;
    holder.date = null;
    holder.title = null;
  }
}
