/*
 * ItemImage is one image URL for an item. It is stored as an item_id and image_url pair and diffed
 * in list adapters by URL alone.
 */
package com.quarovex.apteka366.repository.model;

import android.content.ContentValues;

import androidx.core.util.ObjectsCompat;

import com.google.gson.annotations.SerializedName;
import com.quarovex.apteka366.api.response.ContentValuesProvider;
import com.quarovex.apteka366.ui.sectionedadapter.DiffItem;

public class ItemImage implements ContentValuesProvider, DiffItem<ItemImage> {

    @SerializedName("item_id")
    private long itemId;

    @SerializedName("image_url")
    private String imageUrl;

    public ItemImage(long itemId, String imageUrl) {
        this.itemId = itemId;
        this.imageUrl = imageUrl;
    }

    /**
     * Identity is the URL only, compared null-safely, so two null URLs match and itemId is
     * ignored.
     */
    @Override
    public boolean areItemsTheSame(ItemImage other) {
        return ObjectsCompat.equals(other.imageUrl, imageUrl);
    }

    /**
     * Always true, so a row matched by URL is never rebound, and getPayload has no partial update
     * to carry.
     */
    @Override
    public boolean areContentsTheSame(ItemImage other) {
        return true;
    }

    @Override
    public Object getPayload(ItemImage other) {
        return null;
    }

    @Override
    public ContentValues toContentValues() {
        final ContentValues values = new ContentValues();
        values.put("item_id", itemId);
        values.put("image_url", imageUrl);
        return values;
    }

    public long getItemId() {
        return itemId;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
