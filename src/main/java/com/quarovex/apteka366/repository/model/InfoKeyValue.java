/*
 * A key/value pair for diffed lists, where the key identifies the row and the value is its
 * content.
 */
package com.quarovex.apteka366.repository.model;

import com.quarovex.apteka366.ui.sectionedadapter.DiffItem;

import androidx.core.util.ObjectsCompat;

public class InfoKeyValue implements DiffItem<InfoKeyValue> {
    private String key;
    private String value;

    public InfoKeyValue(final String key, final String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public boolean areItemsTheSame(final InfoKeyValue newItem) {
        // ObjectsCompat.equals is null-safe, so two null keys count as the same item. Values are
        // compared the same way below.
        return ObjectsCompat.equals(key, newItem.key);
    }

    @Override
    public boolean areContentsTheSame(final InfoKeyValue newItem) {
        return ObjectsCompat.equals(value, newItem.value);
    }

    @Override
    public Object getPayload(final InfoKeyValue newItem) {
        return null;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
