/*
 * Links an item id to a sticker id, built either by Gson from "item_id" and "sticker_id" or by the
 * constructor, and turns the pair into a two-column row for storage.
 */
package com.quarovex.apteka366.repository.model;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;
import com.quarovex.apteka366.api.response.ContentValuesProvider;

public class ItemSticker implements ContentValuesProvider {

    @SerializedName("item_id")
    private long itemId;

    @SerializedName("sticker_id")
    private long stickerId;

    public ItemSticker(long itemId, long stickerId) {
        this.itemId = itemId;
        this.stickerId = stickerId;
    }

    public long getItemId() {
        return itemId;
    }

    public long getStickerIdId() {
        return stickerId;
    }

    @Override
    public ContentValues toContentValues() {
        // Column keys match the JSON names, so the stored row uses the same item_id and sticker_id
        // keys.
        ContentValues contentValues = new ContentValues();
        contentValues.put("item_id", itemId);
        contentValues.put("sticker_id", stickerId);
        return contentValues;
    }
}
