/*
 * City model parsed by Gson from the server, stored through toContentValues and compared in lists
 * through DiffItem. Identity rests on id alone for areItemsTheSame, equals and hashCode, while
 * areContentsTheSame reports every pair as changed. The isCurrent flag is given through the
 * constructor and is not written to the row.
 */
package com.quarovex.apteka366.repository.model;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;
import com.quarovex.apteka366.api.response.Versioned;
import com.quarovex.apteka366.ui.sectionedadapter.DiffItem;

public class City implements Versioned, DiffItem<City> {
    @SerializedName("id")
    private long id;
    @SerializedName("name")
    private String name;
    @SerializedName("region_id")
    private Long regionId;
    @SerializedName("timezone")
    private int timezone;
    @SerializedName("latitude")
    private double latitude;
    @SerializedName("longitude")
    private double longitude;
    /**
     * Has no column in toContentValues; callers supply it through the constructor.
     */
    private boolean isCurrent;
    @SerializedName("is_deleted")
    private boolean isDeleted;
    @SerializedName("version")
    private Long version;

    public City(long id, String name, Long regionId, int timezone, double latitude, double longitude, Long version, boolean isCurrent) {
        this.id = id;
        this.name = name;
        this.regionId = regionId;
        this.timezone = timezone;
        this.latitude = latitude;
        this.longitude = longitude;
        this.version = version;
        this.isCurrent = isCurrent;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Long getRegionId() {
        return regionId;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public boolean isCurrent() {
        return isCurrent;
    }

    @Override
    public Long getVersion() {
        return version;
    }

    @Override
    public boolean areItemsTheSame(City oldItem) {
        return id == oldItem.getId();
    }

    /**
     * Always false, so every city with a matching id is treated as changed even when nothing
     * differs.
     */
    @Override
    public boolean areContentsTheSame(City oldItem) {
        return false;
    }

    @Override
    public Object getPayload(City newItem) {
        return null;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("real_id", id);
        values.put("name", name);
        values.put("region_id", regionId);
        // A lowercased copy goes in its own column, using the default locale; a null name stays
        // null instead of throwing.
        values.put("name_lower", name != null ? name.toLowerCase() : null);
        values.put("timezone", timezone);
        values.put("latitude", latitude);
        values.put("longitude", longitude);
        // Stored explicitly as 1 or 0, unlike the models that put the boolean directly.
        values.put("is_deleted", isDeleted ? 1 : 0);
        values.put("version", version);
        return values;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits: id 5 hashes to 5, while id 4294967297 has high and low
        // words both equal to 1 and hashes to 0.
        return (int) (id ^ (id >>> 32));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if (City.class != o.getClass()) return false;
        City city = (City) o;
        return id == city.id;
    }

    @Override
    public String toString() {
        return name;
    }
}
