/*
 * A selectable filter entry with an id, a label and a mutable checked flag. It implements
 * Serializable, so it can be passed whole through Java serialization.
 */
package com.quarovex.apteka366.repository.model;

import com.quarovex.apteka366.ui.sectionedadapter.DiffItem;

import java.io.Serializable;

public class FilterItem implements DiffItem<FilterItem>, Serializable {
    private long id;
    private String name;
    /**
     * Starts false and changes only through setChecked, so every new item is unchecked.
     */
    private boolean isChecked;

    public FilterItem(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    @Override
    public boolean areItemsTheSame(FilterItem newItem) {
        return false;
    }

    @Override
    public boolean areContentsTheSame(FilterItem newItem) {
        return false;
    }

    @Override
    public Object getPayload(FilterItem newItem) {
        return null;
    }
}
