/*
 * Holds one group-to-parent link read from JSON through the Gson names and turns it into
 * ContentValues with the same column names. Both ids are int here, while the other models use long
 * ids.
 */
package com.quarovex.apteka366.repository.model;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;
import com.quarovex.apteka366.api.response.ContentValuesProvider;

public class GroupParent implements ContentValuesProvider {
    @SerializedName("group_id")
    private int groupId;
    @SerializedName("parent_id")
    private int parentId;

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("group_id", groupId);
        values.put("parent_id", parentId);
        return values;
    }
}
