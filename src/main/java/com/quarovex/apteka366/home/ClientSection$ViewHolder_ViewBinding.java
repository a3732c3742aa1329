/*
 * Looks up the six views of a ClientSection.ViewHolder in the inflated layout, casting each to its
 * expected widget type, and nulls them again on unbind so the holder drops its view references.
 */
package com.quarovex.apteka366.home;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quarovex.apteka366.R;

public class ClientSection$ViewHolder_ViewBinding implements Unbinder {
  private ClientSection.ViewHolder target;

  public ClientSection$ViewHolder_ViewBinding(final ClientSection.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when an id is missing or the view has another class, so the
    // layout and the field types must stay in step; the quoted string names the field in that
    // error.
    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'contentLayout'", ConstraintLayout.class);
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.linear_layout, "field 'linearLayout'", LinearLayout.class);
    target.bonuses = Utils.findRequiredViewAsType(source, R.id.bonuses, "field 'bonuses'", TextView.class);
    target.startText = Utils.findRequiredViewAsType(source, R.id.start_text, "field 'startText'", TextView.class);
    target.additionalText = Utils.findRequiredViewAsType(source, R.id.additional_text, "field 'additionalText'", TextView.class);
    target.button = Utils.findRequiredViewAsType(source, R.id.button, "field 'button'", Button.class);
  }

  @Override
  public void unbind() {
    ClientSection.ViewHolder target = this.target;
    // Unbinding twice throws, because the target was nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentLayout = null;
    target.linearLayout = null;
    target.bonuses = null;
    target.startText = null;
    target.additionalText = null;
    target.button = null;
  }
}
