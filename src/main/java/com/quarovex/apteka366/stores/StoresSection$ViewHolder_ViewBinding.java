/*
 * Connects a StoresSection.ViewHolder's fields to the views of one store row and clears them on
 * unbind.
 */
package com.quarovex.apteka366.stores;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quarovex.apteka366.R;

public class StoresSection$ViewHolder_ViewBinding implements Unbinder {
  private StoresSection.ViewHolder target;

  public StoresSection$ViewHolder_ViewBinding(StoresSection.ViewHolder target, View source) {
    this.target = target;

    // Required lookups throw when the row lacks the view or the view has another type; layout is
    // accepted as any View.
    target.layout = Utils.findRequiredView(source, R.id.layout, "field 'layout'");
    target.storeName = Utils.findRequiredViewAsType(source, R.id.store_name, "field 'storeName'", TextView.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
    target.subwayTitle = Utils.findRequiredViewAsType(source, R.id.subway_title, "field 'subwayTitle'", TextView.class);
    target.subwayLayout = Utils.findRequiredViewAsType(source, R.id.subway_layout, "field 'subwayLayout'", LinearLayout.class);
    // schedule, phone and distance are optional: a missing view leaves the field null, which is
    // why bindItem checks those three for null before use.
    target.schedule = Utils.findOptionalViewAsType(source, R.id.schedule, "field 'schedule'", TextView.class);
    target.scheduleTitle = Utils.findRequiredViewAsType(source, R.id.schedule_title, "field 'scheduleTitle'", TextView.class);
    target.phone = Utils.findOptionalViewAsType(source, R.id.phone, "field 'phone'", TextView.class);
    target.phoneLabel = Utils.findRequiredViewAsType(source, R.id.phone_label, "field 'phoneLabel'", TextView.class);
    target.button = Utils.findRequiredViewAsType(source, R.id.button, "field 'button'", Button.class);
    target.distance = Utils.findOptionalViewAsType(source, R.id.distance, "field 'distance'", TextView.class);
  }

  @Override
  public void unbind() {
    StoresSection.ViewHolder target = this.target;
    // Unbinding twice throws, because the first call drops the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every field so the holder no longer references the row's views.
    target.layout = null;
    target.storeName = null;
    target.address = null;
    target.subwayTitle = null;
    target.subwayLayout = null;
    target.schedule = null;
    target.scheduleTitle = null;
    target.phone = null;
    target.phoneLabel = null;
    target.button = null;
    target.distance = null;
  }
}
