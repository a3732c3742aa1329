/*
 * Binds the spacer holder's view field to the R.id.view child of the item view and nulls it on
 * unbind; a second unbind throws.
 */
package com.quarovex.apteka366.home;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quarovex.apteka366.R;

public class SpaceSection$ViewHolder_ViewBinding implements Unbinder {
  private SpaceSection$ViewHolder holder;

  public SpaceSection$ViewHolder_ViewBinding(SpaceSection$ViewHolder holder, View source) {
    this.holder = holder;

    // findRequiredView throws if the layout lacks this id.
    holder.view = Utils.findRequiredView(source, R.id.view, "field 'view'");
  }

  @Override
  public void unbind() {
    SpaceSection$ViewHolder holder = this.holder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    holder.view = null;
  }
}
