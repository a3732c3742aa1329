/*
 * ItemForm is a link row pairing an item id with the id of another form of that item. It moves
 * between JSON and ContentValues under the same item_id and form_item_id keys.
 */
package com.quarovex.apteka366.repository.model;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;
import com.quarovex.apteka366.api.response.ContentValuesProvider;

/**
 * The fields are package-private, so classes in this package can change them after construction.
 */
public class ItemForm implements ContentValuesProvider {
    @SerializedName("item_id")
    long itemId;

    @SerializedName("form_item_id")
    long formItemId;

    public ItemForm(long itemId, long formItemId){
        this.itemId = itemId;
        this.formItemId = formItemId;
    }

    public long getItemId() {
        return itemId;
    }

    public long getFormItemId() {
        return formItemId;
    }

    @Override
    public ContentValues toContentValues() {
        final ContentValues values = new ContentValues();
        values.put("item_id", itemId);
        values.put("form_item_id", formItemId);
        return values;
    }
}
