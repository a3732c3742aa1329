/*
 * Carries a list of store ids, read from and written to JSON under the single key store_id.
 */
package com.quarovex.apteka366.repository.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderCheckStores {

    @SerializedName("store_id")
    private List<Long> storeId;

    public List<Long> getStoresId() {
        return storeId;
    }

    public void setStoresId(List<Long> storesId) {
        this.storeId = storesId;
    }
}
