/*
 * Looks up the sort label and the sort and filter views of a FilterSection.ViewHolder by id and
 * stores them in its fields, failing if any is missing. unbind clears those fields and throws if
 * called a second time.
 */
package com.quarovex.apteka366.items;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quarovex.apteka366.R;

public class FilterSection$ViewHolder_ViewBinding implements Unbinder {
  private FilterSection.ViewHolder target;

  public FilterSection$ViewHolder_ViewBinding(FilterSection.ViewHolder target, View source) {
    this.target = target;

    target.sortText = Utils.findRequiredViewAsType(source, R.id.sortText, "field 'sortText'", TextView.class);
    target.sort = Utils.findRequiredView(source, R.id.sort, "field 'sort'");
    target.filter = Utils.findRequiredView(source, R.id.filter, "field 'filter'");
  }

  @Override
  public void unbind() {
    FilterSection.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sortText = null;
    target.sort = null;
    target.filter = null;
  }
}
