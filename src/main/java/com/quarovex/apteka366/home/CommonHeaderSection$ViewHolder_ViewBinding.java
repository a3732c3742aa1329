/*
 * Binds the card, title and action text views of a CommonHeaderSection.ViewHolder from the
 * inflated layout, each checked against its expected class, and nulls them on unbind.
 */
package com.quarovex.apteka366.home;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quarovex.apteka366.R;

public class CommonHeaderSection$ViewHolder_ViewBinding implements Unbinder {
  private CommonHeaderSection.ViewHolder target;

  public CommonHeaderSection$ViewHolder_ViewBinding(final CommonHeaderSection.ViewHolder target,
      View source) {
    this.target = target;

    // A missing id or a mismatched view class makes these lookups throw while the holder is being
    // built.
    target.card = Utils.findRequiredViewAsType(source, R.id.card, "field 'card'", ConstraintLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.actionText = Utils.findRequiredViewAsType(source, R.id.action_text, "field 'actionText'", TextView.class);
  }

  @Override
  public void unbind() {
    CommonHeaderSection.ViewHolder target = this.target;
    // The first unbind nulls target, so any later call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.card = null;
    target.title = null;
    target.actionText = null;
  }
}
