/*
 * Describes one feedback situation that belongs to a subject through subjectId, and records which
 * extra details a report under it requires: order code, store id or card number. Instances are
 * filled from JSON through the Gson names, written to ContentValues for storage and used as
 * diffable list items. Their identity for diffing is the server id.
 */
package com.quarovex.apteka366.repository.model;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;
import com.quarovex.apteka366.api.response.Versioned;
import com.quarovex.apteka366.ui.sectionedadapter.DiffItem;

public class FeedbackSituation implements DiffItem<FeedbackSituation>, Versioned {
    @SerializedName("id")
    private long id;
    @SerializedName("name")
    private String name;
    @SerializedName("subject_id")
    private long subjectId;
    @SerializedName("requires_order_code")
    private boolean requiresOrderCode;
    @SerializedName("requires_store_id")
    private boolean requiresStoreId;
    @SerializedName("requires_card_number")
    private boolean requiresCardNumber;
    @SerializedName("sort")
    private int sort;
    @SerializedName("is_deleted")
    private boolean isDeleted;
    @SerializedName("version")
    private Long version;

    public FeedbackSituation(long id, String name, long subjectId, boolean requiresOrderCode, boolean requiresStoreId, boolean requiresCardNumber) {
        this.id = id;
        this.name = name;
        this.subjectId = subjectId;
        this.requiresOrderCode = requiresOrderCode;
        this.requiresStoreId = requiresStoreId;
        this.requiresCardNumber = requiresCardNumber;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        // The server id is stored under the real_id column, while the other keys match the JSON
        // names.
        values.put("real_id", id);
        values.put("name", name);
        values.put("subject_id", subjectId);
        // These booleans go in as Boolean objects, unlike the 1/0 ints written by the favorite
        // models.
        values.put("requires_order_code", requiresOrderCode);
        values.put("requires_store_id", requiresStoreId);
        values.put("requires_card_number", requiresCardNumber);
        // sort, isDeleted and version have no constructor parameter, so an instance built with the
        // constructor writes them as 0, false and null.
        values.put("sort", sort);
        values.put("is_deleted", isDeleted);
        values.put("version", version);
        return values;
    }

    @Override
    public boolean areItemsTheSame(final FeedbackSituation newItem) {
        // Two situations are the same list item exactly when their server ids match.
        return id == newItem.id;
    }

    @Override
    public boolean areContentsTheSame(final FeedbackSituation newItem) {
        return name == newItem.name;
    }

    @Override
    public Object getPayload(final FeedbackSituation newItem) {
        return null;
    }

    public long getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public boolean isRequiresOrderCode() {
        return this.requiresOrderCode;
    }

    public boolean isRequiresStoreId() {
        return this.requiresStoreId;
    }

    public boolean isRequiresCardNumber() {
        return this.requiresCardNumber;
    }

    @Override
    public Long getVersion() {
        return this.version;
    }
}
