/*
 * ItemGroup is a link row placing an item id in a group id. It has no constructor, so Gson fills
 * it or it keeps zeros, and it writes the two ids as ContentValues.
 */
package com.quarovex.apteka366.repository.model;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;
import com.quarovex.apteka366.api.response.ContentValuesProvider;

public class ItemGroup implements ContentValuesProvider {
    @SerializedName("item_id")
    private long itemId;

    @SerializedName("group_id")
    private long groupId;

    public long getItemId() {
        return itemId;
    }

    public long getGroupId() {
        return groupId;
    }

    @Override
    public ContentValues toContentValues() {
        final ContentValues values = new ContentValues();
        values.put("item_id", itemId);
        values.put("group_id", groupId);
        return values;
    }
}
