/*
 * Gson-filled link between an offer and an item, turned into a two-column row whose keys match the
 * JSON names offer_id and item_id.
 */
package com.quarovex.apteka366.repository.model;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;
import com.quarovex.apteka366.api.response.ContentValuesProvider;

public class OfferItem implements ContentValuesProvider {

    @SerializedName("offer_id")
    private long offerId;

    @SerializedName("item_id")
    private long itemId;


    @Override
    public ContentValues toContentValues() {

        ContentValues cv = new ContentValues();
        cv.put("offer_id", offerId);
        cv.put("item_id", itemId);
        return cv;
    }
}
