/*
 * ItemActmatter is a link row tying an item id to an active-substance id. It is read from JSON
 * under item_id and actmatter_id and written to ContentValues under the same two column names.
 */
package com.quarovex.apteka366.repository.model;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;
import com.quarovex.apteka366.api.response.ContentValuesProvider;

public class ItemActmatter implements ContentValuesProvider {
    @SerializedName("item_id")
    private long itemId;

    @SerializedName("actmatter_id")
    private long actmatterId;

    public ItemActmatter(long itemId, long actmatterId) {
        this.itemId = itemId;
        this.actmatterId = actmatterId;
    }

    public long getItemId() {
        return itemId;
    }

    public long getActmatterId() {
        return actmatterId;
    }

    /**
     * Writes exactly two columns, so one row in a link table pairs one item with one substance.
     */
    @Override
    public ContentValues toContentValues() {
        final ContentValues values = new ContentValues();
        values.put("item_id", itemId);
        values.put("actmatter_id", actmatterId);
        return values;
    }
}
