/*
 * An order type that keeps only BaseEntity's id, name and version, adds no columns of its own and
 * matches list rows by id.
 */
package com.quarovex.apteka366.repository.model;

import android.content.ContentValues;

public class OrderType extends BaseEntity<OrderType> {

    public OrderType(long id, String name, Long version) {
        super(id, name, version);
    }

    @Override
    void putContentValues(ContentValues values) {

    }

    @Override
    public boolean areItemsTheSame(OrderType newItem) {
        return getId() == newItem.getId();
    }

    @Override
    public Object getPayload(OrderType newItem) {
        return null;
    }
}
