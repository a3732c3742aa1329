/*
 * Model parsed by Gson from the JSON keys id, name, is_deleted and version, compared in lists
 * through DiffItem and saved through toContentValues. Identity is the id alone: areItemsTheSame,
 * equals and hashCode all ignore name and version.
 */
package com.quarovex.apteka366.repository.model;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;
import com.quarovex.apteka366.api.response.Versioned;
import com.quarovex.apteka366.ui.sectionedadapter.DiffItem;

// Действующее вещество
public class Actmatter implements DiffItem<Actmatter>, Versioned {

    @SerializedName("id")
    private long id;
    @SerializedName("name")
    private String name;
    /**
     * Only Gson sets this; the constructor leaves it false, so a locally built instance is saved
     * as not deleted.
     */
    @SerializedName("is_deleted")
    private boolean isDeleted;
    @SerializedName("version")
    private Long version;

    public Actmatter(long id, String name, Long version) {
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
    public boolean areItemsTheSame(Actmatter oldItem) {
        return id == oldItem.getId();
    }

    /**
     * Returns true for every pair, so two entries with the same id count as unchanged even when
     * their names differ.
     */
    @Override
    public boolean areContentsTheSame(Actmatter oldItem) {
        return true;
    }

    @Override
    public Object getPayload(Actmatter newItem) {
        return null;
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        // The server id goes under the column real_id, not id.
        values.put("real_id", id);
        values.put("name", name);
        values.put("is_deleted", isDeleted);
        values.put("version", version);
        return values;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if (Actmatter.class != o.getClass()) return false;
        Actmatter actmatter = (Actmatter) o;
        return id == actmatter.id;
    }

    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }
}
