/*
 * Country model parsed by Gson and written to a local table, with a checked selection flag kept
 * only in memory. It defines no equals or hashCode, so instances compare by reference.
 */
package com.quarovex.apteka366.repository.model;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;
import com.quarovex.apteka366.api.response.Versioned;
import com.quarovex.apteka366.ui.sectionedadapter.DiffItem;

public class Country implements Versioned, DiffItem<Country> {
    @SerializedName("id")
    private long id;
    @SerializedName("name")
    private String name;
    private boolean checked;
    @SerializedName("version")
    private Long version;
    @SerializedName("is_deleted")
    private boolean isDeleted;

    /**
     * version stays null and isDeleted false unless Gson fills them, so a country built here is
     * written with a null version.
     */
    public Country(long id, String name, boolean checked) {
        this.id = id;
        this.name = name;
        this.checked = checked;
    }

    public long getId() {
        return id;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getName() {
        return name;
    }

    @Override
    public Long getVersion() {
        return version;
    }

    /**
     * Returns false for every pair, as areContentsTheSame does, so no two countries are ever
     * matched as the same item.
     */
    @Override
    public boolean areItemsTheSame(Country oldItem) {
        return false;
    }

    @Override
    public boolean areContentsTheSame(Country oldItem) {
        return false;
    }

    @Override
    public Object getPayload(Country newItem) {
        return null;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("real_id", id);
        values.put("name", name);
        values.put("is_deleted", isDeleted ? 1 : 0);
        values.put("version", version);
        return values;
    }
}
