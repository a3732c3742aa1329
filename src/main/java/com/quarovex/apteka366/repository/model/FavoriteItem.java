/*
 * Holds one favorite-item flag, read from JSON through the Gson field names and written out as
 * ContentValues keyed by the same column names. The stored is_deleted flag is the inverse of the
 * constructor's isAdded argument. Equality compares item id, deletion flag and version, and treats
 * two null versions as equal.
 */
package com.quarovex.apteka366.repository.model;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;
import com.quarovex.apteka366.api.response.Versioned;

public class FavoriteItem implements Versioned {
    @SerializedName("item_id")
    long itemId;
    @SerializedName("is_deleted")
    boolean isDeleted;
    @SerializedName("version")
    Long version;

    public FavoriteItem(long itemId, boolean isAdded) {
        this.itemId = itemId;
        // The flag is inverted, so new FavoriteItem(42, true) yields isDeleted false; version is
        // left null here.
        this.isDeleted = !isAdded;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("item_id", itemId);
        // Written as the int 1 or 0, not as a Boolean object.
        values.put("is_deleted", isDeleted ? 1 : 0);
        values.put("version", version);
        return values;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj)
            return true;
        if (obj == null || FavoriteItem.class != obj.getClass())
            return false;

        FavoriteItem item = (FavoriteItem) obj;
        return itemId == item.itemId &&
                isDeleted == item.isDeleted &&
                (version != null ? version.equals(item.version) : item.version == null);
    }

    public long getItemId() {
        return this.itemId;
    }

    @Override
    public Long getVersion() {
        return this.version;
    }

    public boolean isDeleted() {
        return this.isDeleted;
    }
}
