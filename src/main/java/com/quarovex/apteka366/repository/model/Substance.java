/*
 * Holds one substance record read from JSON and turns it into a database row. Gson can fill all
 * four fields. The constructor sets only id and name, which leaves isDeleted false and version
 * null.
 */
package com.quarovex.apteka366.repository.model;

import android.content.ContentValues;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.quarovex.apteka366.api.response.Versioned;
import com.quarovex.apteka366.ui.sectionedadapter.DiffItem;

public class Substance implements Versioned, DiffItem<Substance> {

    @SerializedName("id")
    private long id;

    @SerializedName("name")
    private String name;

    @SerializedName("is_deleted")
    private boolean isDeleted;

    @SerializedName("version")
    private Long version;

    public Substance(long id, String name) {

        this.id = id;
        this.name = name;
    }

    @Override
    public Long getVersion() {
        return version;
    }

    @Override
    public boolean areItemsTheSame(Substance another) {
        return false;
    }

    @Override
    public boolean areContentsTheSame(Substance another) {
        return false;
    }

    @Nullable
    @Override
    public Object getPayload(Substance another) {
        return null;
    }

    public long getId() {

        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues();

        // The server id is stored under the real_id column, not id.
        contentValues.put("real_id", id);
        contentValues.put("name", name);
        // The flag is stored as the integer 1 or 0 rather than as a boolean.
        contentValues.put("is_deleted", isDeleted ? 1 : 0);
        // version may be null, for example on an object built by the constructor, in which case
        // the column receives a null value.
        contentValues.put("version", version);

        return contentValues;
    }
}
