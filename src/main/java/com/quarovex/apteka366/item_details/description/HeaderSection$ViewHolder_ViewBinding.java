/*
 * Fills the card, title and actionText fields of a HeaderSection$ViewHolder from the views with
 * ids card, title and action_text, each looked up as its declared type. unbind clears all three
 * fields and the target, so a second unbind throws IllegalStateException. A missing view makes the
 * constructor fail instead of leaving a null field.
 */
package com.quarovex.apteka366.item_details.description;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quarovex.apteka366.R;

public class HeaderSection$ViewHolder_ViewBinding implements Unbinder {
  private HeaderSection$ViewHolder target;

  public HeaderSection$ViewHolder_ViewBinding(HeaderSection$ViewHolder target, View source) {
    this.target = target;

    target.card = Utils.findRequiredViewAsType(source, R.id.card, "field 'card'", ConstraintLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.actionText = Utils.findRequiredViewAsType(source, R.id.action_text, "field 'actionText'", TextView.class);
  }

  @Override
  public void unbind() {
    HeaderSection$ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.card = null;
    target.title = null;
    target.actionText = null;
  }
}
