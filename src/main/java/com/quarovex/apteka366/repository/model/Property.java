/*
 * A named property definition read from JSON, with a key, a flag named isNewSreen, a sort order, a
 * deletion flag and a version. toContentValues maps each field to a column and turns the flags
 * into 1/0.
 */
package com.quarovex.apteka366.repository.model;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;
import com.quarovex.apteka366.api.response.Versioned;

public class Property implements Versioned {

    @SerializedName("id")
    private long id;

    @SerializedName("name")
    private String name;

    @SerializedName("key")
    private String key;

    @SerializedName("is_new_screen")
    private boolean isNewSreen;

    @SerializedName("is_deleted")
    private boolean isDeleted;

    @SerializedName("sort")
    private int sort;

    @SerializedName("version")
    private Long version;

    /**
     * sort stays 0, isDeleted false and version null, so a row built from this object has a null
     * version.
     */
    public Property(long id, String name, String key, boolean isNewSreen) {
        this.id = id;
        this.name = name;
        this.key = key;
        this.isNewSreen = isNewSreen;
    }

    public String getName() {
        return name;
    }

    public long getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public boolean isNewSreen() {
        return isNewSreen;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("real_id", id);
        values.put("name", name);
        values.put("key", key);
        // Column names follow the JSON names, so this one is is_new_screen and not the field name
        // isNewSreen.
        values.put("is_new_screen", isNewSreen ? 1 : 0);
        values.put("is_deleted", isDeleted ? 1 : 0);
        values.put("sort", sort);
        values.put("version", version);

        return values;
    }

    @Override
    public Long getVersion() {
        return version;
    }
}
