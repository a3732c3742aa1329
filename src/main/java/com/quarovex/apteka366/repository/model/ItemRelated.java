/*
 * Gson-filled pair linking an item id to a related item id, exposed read-only through getters.
 */
package com.quarovex.apteka366.repository.model;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;
import com.quarovex.apteka366.api.response.Versioned;

public class ItemRelated implements Versioned {

    @SerializedName("item_id")
    private long itemId;

    @SerializedName("related_item_id")
    private long relatedItemId;

    public long getItemId() {
        return itemId;
    }

    public long getRelatedItemId() {
        return relatedItemId;
    }
    /**
     * Reports no version by returning null.
     */
    @Override
    public Long getVersion() {
        // Версий нет
        return null;
    }

    /**
     * Returns null rather than a row, so this pair supplies no column values for storage.
     */
    @Override
    public ContentValues toContentValues() {
        return null;
    }
}
