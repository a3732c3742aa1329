/*
 * Shows one selected store as a single list item: name, address, an availability text supplied
 * from outside, distance from the user, schedule, phone, subway stations and a fixed map with a
 * marker. The map arrives asynchronously through onMapReady, while the store arrives through
 * bindItem. Each path keeps its part and draws the marker once both exist, in either order.
 * setAvailabilityText and setUserLocation store their value and ask for a rebind, so bindItem
 * reads the value on its next run.
 */
package com.quarovex.apteka366.order_check_confirm;

import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.quarovex.apteka366.R;
import com.quarovex.apteka366.repository.model.Store;
import com.quarovex.apteka366.repository.model.Subway;
import com.quarovex.apteka366.ui2.PhoneFormatter;
import com.quarovex.apteka366.ui.CircleView;
import com.quarovex.apteka366.ui.UrlSpanUtils;
import com.quarovex.apteka366.ui.sectionedadapter.SingleItemAdapter;

import java.util.List;

/**
 * Секция, отображающая данные выбранной аптеки и её положение на карте
 */

public class ConfirmStoreSection extends SingleItemAdapter<Store, ConfirmStoreSection.ViewHolder>
    implements OnMapReadyCallback {

  /**
   * Stays null until onMapReady runs, and bindItem skips the map until then.
   */
  private GoogleMap map;
  /**
   * Last store bound, kept so onMapReady can place the marker when the map loads after binding.
   */
  private Store store;
  private Context context;
  /**
   * Null until setAvailabilityText runs, and until then the availability view shows empty text.
   */
  SpannableStringBuilder availabilityText;
  private Location userLocation;

  public ConfirmStoreSection(Context context) {

    this.context = context;
  }

  @Override
  protected void bindItem(ViewHolder holder, Store store, List<Object> payloads) {


    this.store = store;

    if (map != null) {
      showStoreOnMap(map, store);
    }

    if (!TextUtils.isEmpty(store.getName())) {
      holder.storeName.setText(store.getName());
      holder.storeName .setVisibility(View.VISIBLE);
    } else {
      holder.storeName .setVisibility(View.GONE);
    }


    holder.address.setText(store.getAddress());
    holder.availability.setText(availabilityText);



    //Расстояние
    if (userLocation != null) {

      // Location.distanceTo returns meters. Coordinates of 0.0 and 0.0 count as no position and
      // hide the distance, and INVISIBLE keeps the view's space in the layout.
      Location storeLocation = new Location("");
      storeLocation.setLatitude(store.getLatitude());
      storeLocation.setLongitude(store.getLongitude());
      if (store.getLatitude() == 0.0  && store.getLongitude() == 0.0) {
        holder.distance.setVisibility(View.INVISIBLE);
      } else {
        double distance = this.userLocation.distanceTo(storeLocation);
        // Above 1000 m the value is shown in km, so 2350 becomes 2.35. Up to and including 1000 it
        // is rounded to whole meters and passed as a long, so 734.6 becomes 735.
        if (distance > 1000) {
          distance = distance / 1000;
          holder.distance.setText(
              String.format(holder.distance.getContext().getString(R.string.format_distance_km),
                  distance, " км"));
        } else {
          distance = Math.round(distance);
          holder.distance.setText(
              String.format(holder.distance.getContext().getString(R.string.format_distance_m),
                  (long) distance, "м"));
        }
        holder.distance.setVisibility(View.VISIBLE);
      }
    } else {
      // Without a user location the distance stays invisible until setUserLocation triggers a
      // rebind.
      holder.distance.setVisibility(View.INVISIBLE);
    }


    if (!TextUtils.isEmpty(store.getSchedule())) {
      holder.schedule.setText(store.getSchedule());
      holder.schedule.setVisibility(View.VISIBLE);
    } else {
      holder.schedule.setVisibility(View.GONE);
    }


    if (store.getPhone() != null) {
      holder.phone.setText(PhoneFormatter.format(store.getPhone()));
      holder.phone.setVisibility(View.VISIBLE);
      holder.phoneLabel.setVisibility(View.VISIBLE);
      // getText is cast to Spannable, so this line throws ClassCastException unless the phone text
      // comes back from the view as a Spannable.
      UrlSpanUtils.replaceUrlSpans((Spannable) holder.phone.getText());
    } else {
      holder.phone.setVisibility(View.GONE);
      holder.phoneLabel.setVisibility(View.GONE);
    }


    List<Subway> subways = store.getSubways();
    if (subways != null && subways.size() > 0) {
      holder.subwayLayout.setVisibility(View.VISIBLE);
      holder.subwayTitle.setVisibility(View.VISIBLE);
      // Old station rows are removed first because bindItem reruns on every rebind and would
      // otherwise stack duplicate rows.
      holder.subwayLayout.removeAllViews();
      for (int i = 0; i < subways.size(); i++) {
        ConstraintLayout subwayLayout =
            (ConstraintLayout) LayoutInflater.from(holder.subwayLayout.getContext())
                .inflate(R.layout.item_subway, holder.subwayLayout, false);
        TextView textView =
            subwayLayout.findViewById(R.id.subway_text);
        CircleView imageView =
            subwayLayout.findViewById(R.id.subway_icon);
        textView.setText(subways.get(i).getName());

        // Color.parseColor throws on a malformed or null color string, and such a station gets a
        // gray circle instead.
        try {
          imageView.setCircleColor(Color.parseColor(subways.get(i).getColor()));
        } catch (Throwable e) {
          imageView.setCircleColor(Color.GRAY);
        }

        holder.subwayLayout.addView(subwayLayout);
      }
    } else {
      holder.subwayLayout.removeAllViews();
      holder.subwayLayout.setVisibility(View.GONE);
      holder.subwayTitle.setVisibility(View.GONE);
    }


  }

  @Override
  protected ViewHolder createViewHolder(View v) {
    return new ViewHolder(v, this);
  }

  @Override
  public int getLayoutId() {
    return R.layout.item_confirm_store;
  }

  @Override
  public void onMapReady(GoogleMap googleMap) {
    // Initializes the Maps classes, such as CameraUpdateFactory and BitmapDescriptorFactory,
    // before showStoreOnMap uses them.
    MapsInitializer.initialize(context);
    map = googleMap;
    // With all gestures disabled, touch cannot pan or zoom the map.
    map.getUiSettings().setAllGesturesEnabled(false);
    if (store != null) {
      showStoreOnMap(map, store);
    }
  }

  private void showStoreOnMap(GoogleMap googleMap, Store store) {
    // The camera moves and the marker is added only when neither coordinate is 0.0; zoom level 15
    // centres on the store.
    if (store.getLatitude() != 0.0 && store.getLongitude() != 0.0){
      googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(store.getLatitude(), store.getLongitude()), 15));
      MarkerOptions markerOptions = new MarkerOptions();
      markerOptions.position(new LatLng(store.getLatitude(), store.getLongitude()));
      markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_unselected));

      googleMap.addMarker(markerOptions);
    }


  }

  public void setAvailabilityText(SpannableStringBuilder availabilityText) {
    this.availabilityText = availabilityText;
    // Requests a rebind of every item with payload 1, so bindItem reruns and reads the new value.
    this.onItemsChanged(0, this.getItemCount(), 1);
  }

  public void setUserLocation(Location userLocation) {
    this.userLocation = userLocation;
    this.onItemsChanged(0, this.getItemCount(), 1);
  }

  public static class ViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.mapView) MapView mapView;
    @BindView(R.id.store_name) TextView storeName;
    @BindView(R.id.address) TextView address;
    @BindView(R.id.availability) TextView availability;
    @BindView(R.id.work_info) TextView workInfo;
    @BindView(R.id.distance) TextView distance;
    @BindView(R.id.subway_title) TextView subwayTitle;
    @BindView(R.id.subway_layout) LinearLayout subwayLayout;
    @BindView(R.id.schedule) TextView schedule;
    @BindView(R.id.phone) TextView phone;
    @BindView(R.id.phone_label) TextView phoneLabel;


    /**
     * The map view gets onCreate and onResume right away, then requests its map with the section
     * as callback, which leads to onMapReady.
     */
    public ViewHolder(View itemView, OnMapReadyCallback onMapReadyCallback) {
      super(itemView);
      ButterKnife.bind(this, itemView);
      if (mapView != null) {
        mapView.onCreate(null);
        mapView.onResume();
        mapView.getMapAsync(onMapReadyCallback);
      }
    }
  }
}
