/*
 * Generic wrapper for a JSON reply that holds a list of items under "list" and their count under
 * "total".
 */
package com.quarovex.apteka366.repository.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Response<T> {
    @SerializedName("total")
    Integer total;

    @SerializedName("list")
    List<T> items;

    public List<T> getItems() {
        return items;
    }

    public Integer getTotal() {
        return total;
    }
}
