/*
 * ItemCity holds one item's price, bonus and stock figures for one city, with a server version for
 * sync. toContentValues writes the pricing and stock columns keyed by item_id and city_id.
 */
package com.quarovex.apteka366.repository.model;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;
import com.quarovex.apteka366.api.response.JsonExclude;
import com.quarovex.apteka366.api.response.Versioned;

public class ItemCity implements Versioned {

    @SerializedName("id")
    private long id;

    @SerializedName("item_id")
    private long itemId;

    @SerializedName("price")
    private double price;

    @SerializedName("price_discount")
    @JsonExclude
    private double discountPrice;

    @SerializedName("price_crossed")
    @JsonExclude
    private double priceCrossed;

    @SerializedName("bonuses_accrual")
    private double bonusesAccrual;

    @SerializedName("available_count")
    private int availableCount;

    @SerializedName("stores_count")
    @JsonExclude
    private int storesQuantity;

    /**
     * The extra parentheses around the key have no effect; the JSON key is stores_count_reserve.
     */
    @SerializedName(("stores_count_reserve"))
    private int storesCountReserve;

    @SerializedName("stores_count_online")
    private int storesCountOnline;

    @SerializedName("city_id")
    private long cityId;

    @SerializedName("is_deleted")
    @JsonExclude
    private boolean isDeleted;

    @SerializedName("version")
    @JsonExclude
    private Long version;

    /**
     * Some column names differ from the JSON keys: price_discount is stored as discount_price and
     * bonuses_accrual as bonuses. The record id, version, is_deleted and stores_count are not
     * written.
     */
    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("item_id", itemId);
        values.put("price", price);
        values.put("discount_price", discountPrice);
        values.put("price_crossed", priceCrossed);
        values.put("bonuses", bonusesAccrual);
        values.put("available_count", availableCount);
        values.put("stores_count_reserve", storesCountReserve);
        values.put("stores_count_online", storesCountOnline);
        values.put("city_id", cityId);
        return values;
    }

    @Override
    public Long getVersion() {
        return version;
    }

    public long getId() {
        return id;
    }

    public long getItemId() {
        return itemId;
    }

    public double getPrice() {
        return price;
    }

    public int getStoresCountReserve() {
        return storesCountReserve;
    }

    public int getStoresCountOnline() {
        return storesCountOnline;
    }

    /**
     * Available only when availableCount is above zero.
     */
    public boolean isAvailable() {
        return availableCount > 0;
    }
}
