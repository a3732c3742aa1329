/*
 * A server key/value setting with an id, a deletion flag and a version, turned into a database row
 * by toContentValues.
 */
package com.quarovex.apteka366.repository.model;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;
import com.quarovex.apteka366.api.response.Versioned;

public class Parameter implements Versioned {
    @SerializedName("id")
    private long id;

    @SerializedName("key")
    private String key;

    @SerializedName("value")
    private String value;

    @SerializedName("is_deleted")
    private boolean isDeleted;

    @SerializedName("version")
    private Long version;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public Long getVersion() {
        return version;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("real_id", id);
        values.put("key", key);
        values.put("value", value);
        // The flag is written as a 1/0 int, and a null version is stored as SQL NULL.
        values.put("is_deleted", isDeleted ? 1 : 0);
        values.put("version", version);

        return values;
    }

    /**
     * Sets only key and value, so id stays 0, isDeleted false and version null.
     */
    public Parameter(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
