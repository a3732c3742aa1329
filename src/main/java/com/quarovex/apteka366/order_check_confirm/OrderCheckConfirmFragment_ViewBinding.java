/*
 * Finds the fragment's list and confirm button in its layout and stores them in its fields; unbind
 * clears them and may run only once.
 */
package com.quarovex.apteka366.order_check_confirm;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quarovex.apteka366.R;

public class OrderCheckConfirmFragment_ViewBinding implements Unbinder {
  private OrderCheckConfirmFragment target;

  /**
   * A missing id makes the lookup throw with the quoted field name.
   */
  public OrderCheckConfirmFragment_ViewBinding(OrderCheckConfirmFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.confirm = Utils.findRequiredViewAsType(source, R.id.confirm, "field 'confirm'", Button.class);
  }

  @Override
  public void unbind() {
    OrderCheckConfirmFragment target = this.target;
    // target is null after the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.confirm = null;
  }
}
