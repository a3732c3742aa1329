/*
 * A search suggestion built on BaseEntity and flagged as coming from history or not. Two
 * suggestions count as the same item when their ids match, and as having the same contents when
 * their names are equal. putContentValues adds no columns.
 */
package com.quarovex.apteka366.repository.model;

import android.content.ContentValues;

import androidx.annotation.Nullable;

public class Suggestion extends BaseEntity<Suggestion> {

    private boolean fromHistory;

    public Suggestion(long id, String name, Long version, boolean fromHistory) {
        super(id, name, version);

        this.fromHistory = fromHistory;
    }

    public boolean getFromHistory() {
        return fromHistory;
    }

    @Override
    public boolean areItemsTheSame(Suggestion another) {
        return getId() == another.getId();
    }

    @Override
    public boolean areContentsTheSame(Suggestion another) {
        return getName().equals(another.getName());
    }

    @Nullable
    @Override
    public Object getPayload(Suggestion another) {
        return null;
    }

    @Override
    public void putContentValues(ContentValues values) {

    }

}
