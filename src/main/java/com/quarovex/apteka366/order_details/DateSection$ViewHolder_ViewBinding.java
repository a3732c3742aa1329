package com.quarovex.apteka366.order_details;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quarovex.apteka366.R;

/**
 * Binds the title and date fields; both views are required and must be TextViews.
 */
public class DateSection$ViewHolder_ViewBinding implements Unbinder {
  private DateSection$ViewHolder target;

  public DateSection$ViewHolder_ViewBinding(DateSection$ViewHolder target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
  }

  @Override
  public void unbind() {
    DateSection$ViewHolder target = this.target;
    // A second unbind throws, so each binding may be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.date = null;
  }
}
