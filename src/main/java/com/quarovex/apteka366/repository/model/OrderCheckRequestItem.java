/*
 * A request entry that Gson writes as id and quantity. It has no getters, so it is only ever read
 * through serialisation.
 */
package com.quarovex.apteka366.repository.model;

import com.google.gson.annotations.SerializedName;

/**
 * A cart line as sent to orders/check: the item id and the quantity in the cart.
 */
public class OrderCheckRequestItem {
    @SerializedName("id")
    private final long id;
    @SerializedName("quantity")
    private final int quantity;

    public OrderCheckRequestItem(long id, int quantity) {
        this.id = id;
        this.quantity = quantity;
    }
}
