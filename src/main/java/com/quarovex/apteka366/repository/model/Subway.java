/*
 * Represents a subway station that is read from JSON, saved as a database row by toContentValues,
 * and passed between components as a Parcelable. Gson fills the first six fields. storeId is
 * excluded from JSON and left out of the row, so only the five-argument constructor or a parcel
 * sets it. The parcel carries all seven fields in a fixed order that the reading constructor must
 * mirror.
 */
package com.quarovex.apteka366.repository.model;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.quarovex.apteka366.api.response.JsonExclude;
import com.quarovex.apteka366.api.response.Versioned;
import com.quarovex.apteka366.ui.sectionedadapter.DiffItem;

import java.io.Serializable;

public class Subway implements DiffItem<Subway>, Versioned, Parcelable, Serializable {

    @SerializedName("id")
    private long id;

    @SerializedName("name")
    private String name;

    @SerializedName("is_deleted")
    private boolean isDeleted;

    @SerializedName("version")
    private Long version;

    @SerializedName("color")
    private String color;

    @SerializedName("city_id")
    private int cityId;

    /**
     * Kept only in memory and in parcels; it is neither read from JSON nor written to the database
     * row.
     */
    @JsonExclude
    private long storeId;

    public Subway(long id, String name, String color, int cityId) {
        this.id = id;
        this.name = name;
        this.color = color;
        this.cityId = cityId;
    }

    public Subway(long id, String name, String color, int cityId, long storeId) {
        this.id = id;
        this.name = name;
        this.color = color;
        this.cityId = cityId;
        this.storeId = storeId;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding or moving a field on
     * one side only would shift and corrupt every field read after it.
     */
    protected Subway(Parcel in) {
        id = in.readLong();
        name = in.readString();
        isDeleted = in.readByte() != 0;
        // A 0 byte means version was null and no long follows; a 1 byte means a long follows. For
        // example, version 42 arrives as byte 1 followed by long 42.
        version = in.readByte() == 0 ? null : in.readLong();
        color = in.readString();
        cityId = in.readInt();
        storeId = in.readLong();
    }

    /**
     * Android rebuilds Subway objects and arrays from a parcel through this object, which it looks
     * up by the exact field name CREATOR.
     */
    public static final Creator<Subway> CREATOR = new Creator<Subway>() {
        @Override
        public Subway createFromParcel(Parcel in) {
            return new Subway(in);
        }

        @Override
        public Subway[] newArray(int size) {
            return new Subway[size];
        }
    };

    @Override
    public boolean areItemsTheSame(Subway another) {
        return false;
    }

    @Override
    public boolean areContentsTheSame(Subway another) {
        return false;
    }

    @Nullable
    @Override
    public Object getPayload(Subway another) {
        return null;
    }

    public long getId() {

        return id;
    }

    public String getName() {
        return name;
    }

    public String getColor() {
        return color;
    }

    public int getCityId() {
        return cityId;
    }

    public long getStoreId() {
        return storeId;
    }

    @Override
    public Long getVersion() {
        return version;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues();

        // The server id goes under real_id, and storeId is not written.
        contentValues.put("real_id", id);
        contentValues.put("name", name);
        contentValues.put("city_id", cityId);
        contentValues.put("color", color);
        contentValues.put("is_deleted", isDeleted ? 1 : 0);
        contentValues.put("version", version);

        return contentValues;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeByte((byte) (isDeleted ? 1 : 0));
        // A presence byte is written before version so that null survives the round trip, since
        // unboxing a null Long for writeLong would throw.
        if (version == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(version);
        }
        dest.writeString(color);
        dest.writeInt(cityId);
        dest.writeLong(storeId);
    }
}
