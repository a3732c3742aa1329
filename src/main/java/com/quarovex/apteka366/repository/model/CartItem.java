/*
 * A cart line that Gson reads and writes under the JSON names id and quantity, and that
 * toContentValues turns into a database row.
 */
package com.quarovex.apteka366.repository.model;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;
import com.quarovex.apteka366.api.response.Versioned;

/**
 * One line of the online cart, as sent to and read from onlinecart: an item id and its quantity.
 */
public class CartItem implements Versioned {

    @SerializedName("id")
    private Integer id;

    @SerializedName("quantity")
    private int quantity;

    public CartItem(int id, int quantity) {
        this.id = id;
        this.quantity = quantity;
    }

    public Integer getId() {
        return id;
    }

    public int getQuantity() {
        return quantity;
    }

    @Override
    public Long getVersion() {
        // Cart lines carry no version.
        return null;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        // The column is item_id, not id as in the JSON. id is an Integer and is put as it is, so a
        // null id becomes a null item_id.
        values.put("item_id", id);
        values.put("quantity", quantity);
        return values;
    }
}
