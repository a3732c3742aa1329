/*
 * Fills CancelOrderFragment's three view fields from the inflated layout and clears them again on
 * unbind. The constructor fails through findRequiredViewAsType when a view is missing or has
 * another type. Because unbind drops its target reference first, a second call throws
 * IllegalStateException.
 */
package com.quarovex.apteka366.cancel_order;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quarovex.apteka366.R;

public class CancelOrderFragment_ViewBinding implements Unbinder {
  private CancelOrderFragment target;

  public CancelOrderFragment_ViewBinding(CancelOrderFragment target, View source) {
    this.target = target;

    target.reasonLabel = Utils.findRequiredViewAsType(source, R.id.reason_label, "field 'reasonLabel'", TextView.class);
    target.comment = Utils.findRequiredViewAsType(source, R.id.comment, "field 'comment'", EditText.class);
    target.cancel = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'cancel'", Button.class);
  }

  @Override
  public void unbind() {
    CancelOrderFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.reasonLabel = null;
    target.comment = null;
    target.cancel = null;
  }
}
