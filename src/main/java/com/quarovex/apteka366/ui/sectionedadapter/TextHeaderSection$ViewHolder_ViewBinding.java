/*
 * Looks up the title view by id and assigns it to the holder, throwing if it is missing or is not
 * a TextView. unbind clears both the field and the binding's target.
 */
package com.quarovex.apteka366.ui.sectionedadapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.quarovex.apteka366.R;

public class TextHeaderSection$ViewHolder_ViewBinding implements Unbinder {
  private TextHeaderSection$ViewHolder target;

  public TextHeaderSection$ViewHolder_ViewBinding(TextHeaderSection$ViewHolder target, View source) {
    this.target = target;

    target.title = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
  }

  @Override
  public void unbind() {
    TextHeaderSection$ViewHolder target = this.target;
    // A second unbind throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
  }
}
