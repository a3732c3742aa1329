/*
 * Gson-filled link between an offer and a city, turned into a two-column row whose keys match the
 * JSON names offer_id and city_id.
 */
package com.quarovex.apteka366.repository.model;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;
import com.quarovex.apteka366.api.response.ContentValuesProvider;

public class OfferCity implements ContentValuesProvider {

    @SerializedName("offer_id")
    private long offerId;

    @SerializedName("city_id")
    private long cityId;


    @Override
    public ContentValues toContentValues() {

        ContentValues cv = new ContentValues();
        cv.put("offer_id", offerId);
        cv.put("city_id", cityId);
        return cv;
    }
}
