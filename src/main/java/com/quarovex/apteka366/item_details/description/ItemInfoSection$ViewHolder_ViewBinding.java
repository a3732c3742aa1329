/*
 * Binds the key and value text views of an info row's holder from its root view, failing when
 * either view is missing. Unbind clears both fields.
 */
package com.quarovex.apteka366.item_details.description;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quarovex.apteka366.R;

public class ItemInfoSection$ViewHolder_ViewBinding implements Unbinder {
  private ItemInfoSection.ViewHolder target;

  public ItemInfoSection$ViewHolder_ViewBinding(ItemInfoSection.ViewHolder target, View source) {
    this.target = target;

    target.key = Utils.findRequiredViewAsType(source, R.id.key, "field 'key'", TextView.class);
    target.value = Utils.findRequiredViewAsType(source, R.id.value, "field 'value'", TextView.class);
  }

  @Override
  public void unbind() {
    ItemInfoSection.ViewHolder target = this.target;
    // Target is set to null on the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.key = null;
    target.value = null;
  }
}
