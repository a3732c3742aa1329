/*
 * ItemAnalog is a link row pairing an item id with the id of an analog item. It is read from JSON
 * keys and written to ContentValues under the same item_id and analog_item_id names.
 */
package com.quarovex.apteka366.repository.model;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;
import com.quarovex.apteka366.api.response.ContentValuesProvider;

/**
 * The fields are package-private, so classes in this package can change them after construction.
 */
public class ItemAnalog implements ContentValuesProvider {
    @SerializedName("item_id")
    long itemId;

    @SerializedName("analog_item_id")
    long analogItemId;

    public ItemAnalog(long itemId, long analogItemId){
        this.itemId = itemId;
        this.analogItemId = analogItemId;
    }

    public long getItemId() {
        return itemId;
    }

    public long getAnalogItemId() {
        return analogItemId;
    }

    @Override
    public ContentValues toContentValues() {
        final ContentValues values = new ContentValues();
        values.put("item_id", itemId);
        values.put("analog_item_id", analogItemId);
        return values;
    }
}
