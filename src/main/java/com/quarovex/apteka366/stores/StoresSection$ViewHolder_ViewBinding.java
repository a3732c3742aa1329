package com.quarovex.apteka366.stores;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.c.c;

import com.quarovex.apteka366.R;

/**
 * Binds the views of one store row; schedule, phone and distance use the optional lookup and may
 * be null.
 */
public class StoresSection$ViewHolder_ViewBinding implements Unbinder {
  private StoresSection.ViewHolder target;

  public StoresSection$ViewHolder_ViewBinding(StoresSection.ViewHolder target, View source) {
    this.target = target;

    target.layout = c.c(source, R.id.layout, "field 'layout'");
    target.storeName = c.d(source, R.id.store_name, "field 'storeName'", TextView.class);
    target.address = c.d(source, R.id.address, "field 'address'", TextView.class);
    target.subwayTitle = c.d(source, R.id.subway_title, "field 'subwayTitle'", TextView.class);
    target.subwayLayout = c.d(source, R.id.subway_layout, "field 'subwayLayout'", LinearLayout.class);
    // schedule, phone and distance may be absent from the layout, so bindItem checks them for
    // null.
    target.schedule = c.b(source, R.id.schedule, "field 'schedule'", TextView.class);
    target.scheduleTitle = c.d(source, R.id.schedule_title, "field 'scheduleTitle'", TextView.class);
    target.phone = c.b(source, R.id.phone, "field 'phone'", TextView.class);
    target.phoneLabel = c.d(source, R.id.phone_label, "field 'phoneLabel'", TextView.class);
    target.button = c.d(source, R.id.button, "field 'button'", Button.class);
    target.distance = c.b(source, R.id.distance, "field 'distance'", TextView.class);
  }

  @Override
  public void unbind() {
    StoresSection.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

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
