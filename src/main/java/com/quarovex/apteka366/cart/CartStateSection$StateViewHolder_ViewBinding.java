/*
 * Looks up the state row's progress bar, message and action button in the item view and assigns
 * them to a CartStateSection$StateViewHolder. The constructor fails when one of them is missing or
 * has another type. unbind nulls the three fields, and a second call throws IllegalStateException.
 */
package com.quarovex.apteka366.cart;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quarovex.apteka366.R;

public class CartStateSection$StateViewHolder_ViewBinding implements Unbinder {
  private CartStateSection$StateViewHolder target;

  public CartStateSection$StateViewHolder_ViewBinding(CartStateSection$StateViewHolder target,
      View source) {
    this.target = target;

    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", TextView.class);
    target.action = Utils.findRequiredViewAsType(source, R.id.action, "field 'action'", Button.class);
  }

  @Override
  public void unbind() {
    CartStateSection$StateViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progress = null;
    target.message = null;
    target.action = null;
  }
}
