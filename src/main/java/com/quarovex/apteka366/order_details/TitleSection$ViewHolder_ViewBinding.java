/*
 * ButterKnife binding for the order title holder: it assigns the required header label on
 * construction and clears it on unbind.
 */
package com.quarovex.apteka366.order_details;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quarovex.apteka366.R;

public class TitleSection$ViewHolder_ViewBinding implements Unbinder {
  private TitleSection.ViewHolder target;

  public TitleSection$ViewHolder_ViewBinding(TitleSection.ViewHolder target, View source) {
    this.target = target;

    target.headerLabel = Utils.findRequiredViewAsType(source, R.id.header_label, "field 'headerLabel'", TextView.class);
  }

  @Override
  public void unbind() {
    TitleSection.ViewHolder target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerLabel = null;
  }
}
