/*
 * Renders store map markers and clusters in the app's dark primary colour, and gives every single
 * marker the same unselected icon.
 */
package com.quarovex.apteka366.ui;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.quarovex.apteka366.R;

public class StoreMarkerRenderer extends DefaultClusterRenderer<StoreMarkerItem> {

    private final int markerColor;

    public StoreMarkerRenderer(Context context, GoogleMap map, ClusterManager<StoreMarkerItem> clusterManager) {
        super(context, map, clusterManager);
        markerColor = ContextCompat.getColor(context, R.color.colorPrimaryDark);
    }

    @Override
    protected int getColor(int clusterSize) {
        // The same colour is used for every cluster size.
        return markerColor;
    }

    @Override
    protected void onBeforeClusterItemRendered(StoreMarkerItem item, MarkerOptions markerOptions) {
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_unselected));
        // Marker stacking order follows the store id, taken from the order-check store when no
        // store is set, so one of the two must be present. Markers with higher ids draw on top.
        markerOptions.zIndex(item.getStore() != null ? item.getStore().getId() : item.getOrderCheckStore().getStoreId());
    }

}
