/*
 * Connects the fragment's empty view and recycler view fields to the views with matching ids under
 * the given root, and unbind sets both back to null. The target is cleared first, so a second
 * unbind throws IllegalStateException.
 */
package com.quarovex.apteka366.analogues;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quarovex.apteka366.R;

public class ItemAnaloguesFragment_ViewBinding implements Unbinder {
  private ItemAnaloguesFragment target;

  @UiThread
  public ItemAnaloguesFragment_ViewBinding(ItemAnaloguesFragment target, View source) {
    this.target = target;

    target.emptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
    // The lookup also checks the view's type, failing at bind time if the id is not a
    // RecyclerView.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ItemAnaloguesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before the fields makes any repeated unbind hit the check above.
    this.target = null;

    target.emptyView = null;
    target.recyclerView = null;
  }
}
