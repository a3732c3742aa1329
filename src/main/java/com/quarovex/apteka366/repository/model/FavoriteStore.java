/*
 * Holds one favorite-store flag, read from JSON through the Gson field names and written out as
 * ContentValues under the same column names. The stored is_deleted flag is the inverse of the
 * constructor's isAdded argument. Equality compares store id, deletion flag and version.
 */
package com.quarovex.apteka366.repository.model;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;
import com.quarovex.apteka366.api.response.Versioned;

public class FavoriteStore implements Versioned {
    @SerializedName("store_id")
    long storeId;
    @SerializedName("is_deleted")
    boolean isDeleted;
    @SerializedName("version")
    Long version;

    public FavoriteStore(long storeId, boolean isAdded) {
        this.storeId = storeId;
        // The flag is inverted, so new FavoriteStore(7, false) yields isDeleted true; version is
        // left null.
        this.isDeleted = !isAdded;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("store_id", storeId);
        values.put("is_deleted", isDeleted ? 1 : 0);
        values.put("version", version);
        return values;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj)
            return true;
        if (obj == null || FavoriteStore.class != obj.getClass())
            return false;
        final FavoriteStore item = (FavoriteStore) obj;
        // The version comparison is null-safe: two null versions match, while a null and a
        // non-null version never do.
        return storeId == item.storeId && isDeleted == item.isDeleted && (version != null ? version.equals(item.version) : item.version == null);
    }

    public long getItemId() {
        return this.storeId;
    }

    @Override
    public Long getVersion() {
        return this.version;
    }

    public boolean isDeleted() {
        return this.isDeleted;
    }
}
