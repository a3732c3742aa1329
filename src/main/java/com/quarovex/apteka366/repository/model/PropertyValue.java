/*
 * A value of a property for one item, linked by propId and itemId, read from JSON and saved as a
 * row by toContentValues. The name, key and isNewScreen fields are filled through the constructor
 * or setters, and toContentValues does not write them. In the DiffItem methods, rows match by id
 * and their contents never count as equal.
 */
package com.quarovex.apteka366.repository.model;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;
import com.quarovex.apteka366.api.response.Versioned;
import com.quarovex.apteka366.ui.sectionedadapter.DiffItem;

public class PropertyValue implements DiffItem<PropertyValue>, Versioned {
    @SerializedName("id")
    private long id;

    @SerializedName("prop_id")
    private long propId;

    @SerializedName("item_id")
    private long itemId;

    @SerializedName("value")
    private String value;

    @SerializedName("is_deleted")
    private boolean isDeleted;

    @SerializedName("version")
    private Long version;

    private String name;
    private String key;
    private boolean isNewScreen;

    /**
     * propId and itemId stay 0 and isDeleted stays false, so a row written from this object points
     * at id 0 for both links.
     */
    public PropertyValue(long id, String value, Long version, String key, boolean isNewScreen) {
        this.id = id;
        this.value = value;
        this.version = version;
        this.key = key;
        this.isNewScreen = isNewScreen;
    }

    public long getId() {
        return id;
    }

    public String getValue() {
        return value;
    }

    @Override
    public Long getVersion() {
        return version;
    }

    public String getKey() {
        return key;
    }

    public boolean isNewScreen() {
        return isNewScreen;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public long getPropId() {
        return propId;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setNewScreen(boolean newScreen) {
        isNewScreen = newScreen;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("real_id", id);
        values.put("prop_id", propId);
        values.put("item_id", itemId);
        values.put("value", value);
        values.put("is_deleted", isDeleted ? 1 : 0);
        values.put("version", version);

        return values;
    }

    @Override
    public boolean areItemsTheSame(PropertyValue newItem) {
        return id == newItem.id;
    }

    @Override
    public boolean areContentsTheSame(PropertyValue newItem) {
        // Answers false for every pair, so a list adapter rebinds each row whose id matched, even
        // when nothing in it changed.
        return false;
    }

    @Override
    public Object getPayload(PropertyValue newItem) {
        return null;
    }
}
