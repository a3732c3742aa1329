/*
 * Represents a feedback subject that is filled from JSON through the Gson names and persisted
 * through ContentValues. requiresSituationId tells whether a situation must also be chosen for it.
 * Its name doubles as its string form, so it can be shown directly wherever toString is used.
 */
package com.quarovex.apteka366.repository.model;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;
import com.quarovex.apteka366.api.response.Versioned;
import com.quarovex.apteka366.ui.sectionedadapter.DiffItem;

public class FeedbackSubject implements DiffItem<FeedbackSubject>, Versioned {
    @SerializedName("id")
    private long id;
    @SerializedName("name")
    private String name;
    @SerializedName("requires_situation_id")
    private boolean requiresSituationId;
    @SerializedName("sort")
    private int sort;
    @SerializedName("is_deleted")
    private boolean isDeleted;
    @SerializedName("version")
    private Long version;

    public FeedbackSubject(long id, String name, boolean requiresSituationId) {
        this.id = id;
        this.name = name;
        this.requiresSituationId = requiresSituationId;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        // The server id is stored in the real_id column. sort, isDeleted and version have no
        // constructor parameter, so they are written as 0, false and null for constructor-built
        // objects.
        values.put("real_id", id);
        values.put("name", name);
        values.put("requires_situation_id", requiresSituationId);
        values.put("sort", sort);
        values.put("is_deleted", isDeleted);
        values.put("version", version);
        return values;
    }

    @Override
    public boolean areItemsTheSame(final FeedbackSubject newItem) {
        return false;
    }

    @Override
    public boolean areContentsTheSame(final FeedbackSubject newItem) {
        return false;
    }

    @Override
    public Object getPayload(final FeedbackSubject newItem) {
        return null;
    }

    public long getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public boolean isRequiresSituationId() {
        return this.requiresSituationId;
    }

    @Override
    public Long getVersion() {
        return this.version;
    }

    @Override
    public String toString() {
        // Returns null if the object was built with a null name.
        return name;
    }
}
