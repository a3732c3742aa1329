/*
 * Finds the search field, clear icon, speech button and scan button of the search row and assigns
 * them to the holder; unbind releases them and may run only once.
 */
package com.quarovex.apteka366.home;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quarovex.apteka366.R;

public class SearchSection$ViewHolder_ViewBinding implements Unbinder {
  private SearchSection.ViewHolder holder;

  public SearchSection$ViewHolder_ViewBinding(SearchSection.ViewHolder holder, View source) {
    this.holder = holder;

    holder.search = Utils.findRequiredViewAsType(source, R.id.search, "field 'search'", EditText.class);
    // Each lookup throws when its id is missing or the view is of another type, so the layout must
    // contain all four views.
    holder.actionClear = Utils.findRequiredViewAsType(source, R.id.action_clear, "field 'actionClear'", ImageView.class);
    holder.speech = Utils.findRequiredViewAsType(source, R.id.speech, "field 'speech'", ImageButton.class);
    holder.scan = Utils.findRequiredViewAsType(source, R.id.scan, "field 'scan'", ImageButton.class);
  }

  @Override
  public void unbind() {
    SearchSection.ViewHolder holder = this.holder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    holder.search = null;
    holder.actionClear = null;
    holder.speech = null;
    holder.scan = null;
  }
}
