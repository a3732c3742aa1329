/*
 * Connects StoresFragment's view fields to the views under a root view and later detaches them.
 * The constructor looks up each field by id under the given root. unbind nulls every field and
 * drops the target reference so the fragment's views can be released.
 */
package com.quarovex.apteka366.stores;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.quarovex.apteka366.R;

public class StoresFragment_ViewBinding implements Unbinder {
  private StoresFragment target;

  public StoresFragment_ViewBinding(StoresFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not of the given class, so
    // the layout must contain every one of these views; the quoted field name appears in that
    // error.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.storesRV = Utils.findRequiredViewAsType(source, R.id.stores, "field 'storesRV'", RecyclerView.class);
    target.search = Utils.findRequiredViewAsType(source, R.id.search, "field 'search'", EditText.class);
    target.actionClear = Utils.findRequiredViewAsType(source, R.id.action_clear, "field 'actionClear'", ImageView.class);
    // mapView and bottomSheet are taken as plain Views, with no type check.
    target.mapView = Utils.findRequiredView(source, R.id.map, "field 'mapView'");
    target.bottomSheet = Utils.findRequiredView(source, R.id.bottomSheet, "field 'bottomSheet'");
    target.mapSheetStoreId = Utils.findRequiredViewAsType(source, R.id.store_id, "field 'mapSheetStoreId'", TextView.class);
    target.mapSheetAddress = Utils.findRequiredViewAsType(source, R.id.address, "field 'mapSheetAddress'", TextView.class);
    target.distance = Utils.findRequiredViewAsType(source, R.id.distance, "field 'distance'", TextView.class);
    target.subwayTitle = Utils.findRequiredViewAsType(source, R.id.subway_title, "field 'subwayTitle'", TextView.class);
    target.subwayLayout = Utils.findRequiredViewAsType(source, R.id.subway_layout, "field 'subwayLayout'", LinearLayout.class);
    target.scheduleTitle = Utils.findRequiredViewAsType(source, R.id.schedule_title, "field 'scheduleTitle'", TextView.class);
    target.mapSheetSchedule = Utils.findRequiredViewAsType(source, R.id.schedule, "field 'mapSheetSchedule'", TextView.class);
    target.choose = Utils.findRequiredViewAsType(source, R.id.choose, "field 'choose'", Button.class);
    target.mapSheetPhone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'mapSheetPhone'", TextView.class);
  }

  @Override
  public void unbind() {
    StoresFragment target = this.target;
    // A second unbind throws, because the first call clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field lets the fragment outlive its view hierarchy, for example while on the
    // back stack, without holding on to the old views.
    target.tabLayout = null;
    target.storesRV = null;
    target.search = null;
    target.actionClear = null;
    target.mapView = null;
    target.bottomSheet = null;
    target.mapSheetStoreId = null;
    target.mapSheetAddress = null;
    target.distance = null;
    target.subwayTitle = null;
    target.subwayLayout = null;
    target.scheduleTitle = null;
    target.mapSheetSchedule = null;
    target.choose = null;
    target.mapSheetPhone = null;
  }
}
