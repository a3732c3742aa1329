/*
 * Binds the eleven views of a ConfirmStoreSection.ViewHolder by id through ButterKnife and
 * releases them in unbind. Each lookup throws, naming the field through its description string,
 * when the id is missing from source or the view has another class. mapView must be a Google Maps
 * MapView.
 */
package com.quarovex.apteka366.order_check_confirm;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.maps.MapView;
import com.quarovex.apteka366.R;

public class ConfirmStoreSection$ViewHolder_ViewBinding implements Unbinder {
  private ConfirmStoreSection.ViewHolder target;

  /**
   * Every lookup is required, so the item layout must contain all eleven ids.
   */
  public ConfirmStoreSection$ViewHolder_ViewBinding(ConfirmStoreSection.ViewHolder target,
      View source) {
    this.target = target;

    target.mapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mapView'", MapView.class);
    target.storeName = Utils.findRequiredViewAsType(source, R.id.store_name, "field 'storeName'", TextView.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
    target.availability = Utils.findRequiredViewAsType(source, R.id.availability, "field 'availability'", TextView.class);
    target.workInfo = Utils.findRequiredViewAsType(source, R.id.work_info, "field 'workInfo'", TextView.class);
    target.distance = Utils.findRequiredViewAsType(source, R.id.distance, "field 'distance'", TextView.class);
    target.subwayTitle = Utils.findRequiredViewAsType(source, R.id.subway_title, "field 'subwayTitle'", TextView.class);
    target.subwayLayout = Utils.findRequiredViewAsType(source, R.id.subway_layout, "field 'subwayLayout'", LinearLayout.class);
    target.schedule = Utils.findRequiredViewAsType(source, R.id.schedule, "field 'schedule'", TextView.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", TextView.class);
    target.phoneLabel = Utils.findRequiredViewAsType(source, R.id.phone_label, "field 'phoneLabel'", TextView.class);
  }

  @Override
  public void unbind() {
    // Reading and clearing target first makes a second unbind throw IllegalStateException rather
    // than touch the holder again.
    ConfirmStoreSection.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the binding's hold on the views, the map view included.
    target.mapView = null;
    target.storeName = null;
    target.address = null;
    target.availability = null;
    target.workInfo = null;
    target.distance = null;
    target.subwayTitle = null;
    target.subwayLayout = null;
    target.schedule = null;
    target.phone = null;
    target.phoneLabel = null;
  }
}
