/*
 * Selectable brand entry built on BaseEntity with an in-memory checked flag; version is fixed at 0
 * and putContentValues adds no columns, so only the base columns are stored.
 */
package com.quarovex.apteka366.repository.model;

import android.content.ContentValues;

public class Brand  extends BaseEntity<Brand> {
    private boolean checked;

    public Brand(long id, String name, boolean checked) {
        super(id, name, 0L);
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    void putContentValues(ContentValues values) {

    }

    @Override
    public boolean areItemsTheSame(Brand oldItem) {
        return getId() == oldItem.getId();
    }

    @Override
    public Object getPayload(Brand newItem) {
        return null;
    }
}
