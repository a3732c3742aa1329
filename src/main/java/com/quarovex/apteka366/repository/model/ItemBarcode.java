/*
 * ItemBarcode is a link row pairing an item id with one barcode string. It has no constructor, so
 * its values come only from Gson or stay at 0 and null.
 */
package com.quarovex.apteka366.repository.model;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;
import com.quarovex.apteka366.api.response.ContentValuesProvider;

public class ItemBarcode implements ContentValuesProvider {
    @SerializedName("item_id")
    private long itemId;

    @SerializedName("barcode")
    private String barcode;

    public long getItemId() {
        return itemId;
    }

    public String getBarcode() {
        return barcode;
    }

    @Override
    public ContentValues toContentValues() {
        final ContentValues values = new ContentValues();
        values.put("item_id", itemId);
        values.put("barcode", barcode);
        return values;
    }
}
