/*
 * Shared base for simple id-and-name models that Gson fills from the keys id, name, is_deleted and
 * version. toContentValues writes those four columns and then calls the putContentValues hook, so
 * a subclass adds its own columns afterwards and any key it reuses replaces the base value.
 * Subclasses supply areItemsTheSame and getPayload, while equality and hashing use only the id and
 * the runtime class.
 */
package com.quarovex.apteka366.repository.model;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;
import com.quarovex.apteka366.api.response.Versioned;
import com.quarovex.apteka366.ui.sectionedadapter.DiffItem;

public abstract class BaseEntity<T extends DiffItem<T>> implements DiffItem<T>, Versioned {

    @SerializedName("id")
    private long id;
    @SerializedName("name")
    private String name;
    @SerializedName("is_deleted")
    private boolean isDeleted;
    @SerializedName("version")
    private Long version;

    BaseEntity(long id, String name, Long version) {
        this.id = id;
        this.name = name;
        this.version = version;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public Long getVersion() {
        return version;
    }

    @Override
    public abstract boolean areItemsTheSame(T newItem);

    /**
     * The default of false makes every pair count as changed unless a subclass overrides it.
     */
    @Override
    public boolean areContentsTheSame(T newItem) {
        return false;
    }

    @Override
    public abstract Object getPayload(T newItem);

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("real_id", id);
        values.put("name", name);
        values.put("is_deleted", isDeleted);
        values.put("version", version);
        putContentValues(values);
        return values;
    }

    abstract void putContentValues(ContentValues values);

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass keeps a Brand and an ActiveSub with the same id unequal, though their hash
        // codes still match.
        if (o == null || getClass() != o.getClass()) return false;
        BaseEntity<?> that = (BaseEntity<?>) o;
        return id == that.id;
    }

    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }
}
