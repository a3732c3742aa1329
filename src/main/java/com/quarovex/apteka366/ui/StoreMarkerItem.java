/*
 * A map cluster item that carries a fixed position and, optionally, a store or an order-check
 * store; equality and hashing use only the position and the store.
 */
package com.quarovex.apteka366.ui;

import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;
import com.quarovex.apteka366.repository.model.OrderCheckStore;
import com.quarovex.apteka366.repository.model.Store;

public class StoreMarkerItem implements ClusterItem {
    private LatLng position;
    private Store store;
    private OrderCheckStore orderCheckStore;

    public StoreMarkerItem(LatLng position) {
        this.position = position;
    }

    public OrderCheckStore getOrderCheckStore() {
        return orderCheckStore;
    }

    public Store getStore() {
        return store;
    }

    public void setSelected(boolean selected) {
    }

    public void setOrderCheckStore(OrderCheckStore orderCheckStore) {
        this.orderCheckStore = orderCheckStore;
    }

    public void setStore(Store store) {
        this.store = store;
    }

    /**
     * orderCheckStore is ignored here, so two items at the same position with equal or null stores
     * compare equal whatever their order-check stores hold. position must be non-null, both here
     * and in hashCode.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) return true;
        if (obj == null || StoreMarkerItem.class != obj.getClass())
            return false;

        StoreMarkerItem other = (StoreMarkerItem) obj;
        if (!position.equals(other.position)) return false;
        return store != null ? store.equals(other.store) : other.store == null;
    }

    @Override
    public LatLng getPosition() {
        return position;
    }

    @Override
    public int hashCode() {
        // Combines the same fields as equals, so equal items produce equal hash codes.
        int result = position.hashCode();
        result = 31 * result + (store != null ? store.hashCode() : 0);
        return result;
    }
}
