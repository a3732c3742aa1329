/*
 * Links one store to one subway station: Gson fills both ids from the JSON keys store_id and
 * subway_id, and toContentValues writes them back under the same names as the columns of a
 * database row.
 */
package com.quarovex.apteka366.repository.model;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;
import com.quarovex.apteka366.api.response.ContentValuesProvider;

public class StoreSubway implements ContentValuesProvider {

    @SerializedName("store_id")
    private int storeId;

    @SerializedName("subway_id")
    private int subwayId;

    public StoreSubway(int storeId, int subwayId) {
        this.storeId = storeId;
        this.subwayId = subwayId;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues();

        contentValues.put("store_id", storeId);
        contentValues.put("subway_id", subwayId);

        return contentValues;
    }
}
