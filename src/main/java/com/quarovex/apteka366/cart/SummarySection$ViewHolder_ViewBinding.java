/*
 * Binds SummarySection.ViewHolder to its layout. The constructor looks up each required view by
 * id, casts it and stores it in the holder's matching field, and unbind() nulls those fields
 * again. ButterKnife.bind in the holder's constructor finds this class by name and runs it.
 */
package com.quarovex.apteka366.cart;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quarovex.apteka366.R;

public class SummarySection$ViewHolder_ViewBinding implements Unbinder {
  private SummarySection.ViewHolder viewHolder;

  /**
   * Each lookup throws IllegalStateException when the id is missing from source or the view has
   * another type, naming the field in the message.
   */
  public SummarySection$ViewHolder_ViewBinding(SummarySection.ViewHolder viewHolder,
      View source) {
    this.viewHolder = viewHolder;

    viewHolder.readyGroup = Utils.findRequiredViewAsType(source, R.id.ready_group, "field 'readyGroup'", Group.class);
    viewHolder.notReadyGroup = Utils.findRequiredViewAsType(source, R.id.not_ready_group, "field 'notReadyGroup'", Group.class);
    viewHolder.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", TextView.class);
    viewHolder.discountLabel = Utils.findRequiredViewAsType(source, R.id.discount_label, "field 'discountLabel'", TextView.class);
    viewHolder.discount = Utils.findRequiredViewAsType(source, R.id.discount, "field 'discount'", TextView.class);
    viewHolder.total = Utils.findRequiredViewAsType(source, R.id.total, "field 'total'", TextView.class);
    viewHolder.minSum = Utils.findRequiredViewAsType(source, R.id.min_sum, "field 'minSum'", TextView.class);
    viewHolder.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    viewHolder.left = Utils.findRequiredViewAsType(source, R.id.left, "field 'left'", TextView.class);
    viewHolder.bonuses = Utils.findRequiredViewAsType(source, R.id.bonuses, "field 'bonuses'", TextView.class);
  }

  @Override
  public void unbind() {
    SummarySection.ViewHolder viewHolder = this.viewHolder;
    // Unbinding is allowed once; the reference is nulled first, so a second call lands here and
    // throws.
    if (viewHolder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.viewHolder = null;

    // Nulling the fields drops the holder's references to the views.
    viewHolder.readyGroup = null;
    viewHolder.notReadyGroup = null;
    viewHolder.amount = null;
    viewHolder.discountLabel = null;
    viewHolder.discount = null;
    viewHolder.total = null;
    viewHolder.minSum = null;
    viewHolder.progress = null;
    viewHolder.left = null;
    viewHolder.bonuses = null;
  }
}
