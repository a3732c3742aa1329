/*
 * Binds the textView field of a ButtonSection row holder to the view with id text, and clears it
 * on unbind. The first call drops the target, so calling unbind twice throws
 * IllegalStateException.
 */
package com.quarovex.apteka366.item_details.description;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quarovex.apteka366.R;

public class ButtonSection$ViewHolder_ViewBinding implements Unbinder {
  private ButtonSection.ViewHolder target;

  public ButtonSection$ViewHolder_ViewBinding(ButtonSection.ViewHolder target, View source) {
    this.target = target;

    target.textView = Utils.findRequiredViewAsType(source, R.id.text, "field 'textView'", TextView.class);
  }

  @Override
  public void unbind() {
    ButtonSection.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
  }
}
