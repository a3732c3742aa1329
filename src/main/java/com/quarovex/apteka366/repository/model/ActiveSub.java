/*
 * Selectable list entry built on BaseEntity that adds a checked flag; its database row holds only
 * the base columns because putContentValues adds nothing.
 */
package com.quarovex.apteka366.repository.model;

import android.content.ContentValues;

public class ActiveSub extends BaseEntity<ActiveSub> {
    private long id;
    private String name;
    private boolean checked;

    /**
     * Version is fixed at 0 and the checked flag lives only in memory, since neither the base
     * class nor putContentValues writes it.
     */
    public ActiveSub(long id, String name, boolean checked) {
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
    public boolean areItemsTheSame(ActiveSub oldItem) {
        return getId() == oldItem.getId();
    }

    @Override
    public Object getPayload(ActiveSub newItem) {
        return null;
    }
}
