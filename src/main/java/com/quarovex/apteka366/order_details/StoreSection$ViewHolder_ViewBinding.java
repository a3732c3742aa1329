/*
 * ButterKnife binding for the store row holder. The constructor looks up each view by id and
 * assigns it to the holder's field, and unbind clears them all again. Required lookups fail when
 * the view is missing from the layout, while schedule and phone are optional and can stay null.
 * StoreSection checks exactly those two for null before using them.
 */
package com.quarovex.apteka366.order_details;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quarovex.apteka366.R;

public class StoreSection$ViewHolder_ViewBinding implements Unbinder {
  private StoreSection.ViewHolder target;

  public StoreSection$ViewHolder_ViewBinding(StoreSection.ViewHolder target, View source) {
    this.target = target;

    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
    target.subwayTitle = Utils.findRequiredViewAsType(source, R.id.subway_title, "field 'subwayTitle'", TextView.class);
    target.subwayLayout = Utils.findRequiredViewAsType(source, R.id.subway_layout, "field 'subwayLayout'", LinearLayout.class);
    // Optional lookup: null when the layout has no schedule view.
    target.schedule = Utils.findOptionalViewAsType(source, R.id.schedule, "field 'schedule'", TextView.class);
    target.scheduleTitle = Utils.findRequiredViewAsType(source, R.id.schedule_title, "field 'scheduleTitle'", TextView.class);
    target.phone = Utils.findOptionalViewAsType(source, R.id.phone, "field 'phone'", TextView.class);
    target.phoneLabel = Utils.findRequiredViewAsType(source, R.id.phone_label, "field 'phoneLabel'", TextView.class);
    target.route = Utils.findRequiredViewAsType(source, R.id.route, "field 'route'", Button.class);
  }

  @Override
  public void unbind() {
    StoreSection.ViewHolder target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.address = null;
    target.subwayTitle = null;
    target.subwayLayout = null;
    target.schedule = null;
    target.scheduleTitle = null;
    target.phone = null;
    target.phoneLabel = null;
    target.route = null;
  }
}
