/*
 * Assigns the textView field of an InstructionSection row holder from the view with id text, and
 * clears it on unbind. After the first unbind the target is null, so another unbind throws
 * IllegalStateException.
 */
package com.quarovex.apteka366.item_details.description;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quarovex.apteka366.R;

public class InstructionSection$ViewHolder_ViewBinding implements Unbinder {
  private InstructionSection.ViewHolder target;

  public InstructionSection$ViewHolder_ViewBinding(InstructionSection.ViewHolder target, View source) {
    this.target = target;

    target.textView = Utils.findRequiredViewAsType(source, R.id.text, "field 'textView'", TextView.class);
  }

  @Override
  public void unbind() {
    InstructionSection.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
  }
}
