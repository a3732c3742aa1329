/*
 * Base for the item groups: holds a list of versioned items and leaves the count and lookup of
 * extra sublists to subclasses, which callers walk by index from 0 to getSublistCount() - 1.
 */
package com.quarovex.apteka366.api.response;

import java.util.List;

public abstract class ItemGroup2<T extends Versioned> {
    private List<T> items;
    private int position;

    public ItemGroup2(List<T> items) {
        this.items = items;
    }

    public Long getLastVersion() {
        // Reads the last item's version, so items with versions 3, 5, 9 in that order give 9; a
        // null or empty list gives null.
        return itemCount() > 0 ? items.get(items.size() - 1).getVersion() : null;
    }

    public List<T> getItems() {
        return items;
    }

    public int itemCount() {
        return items != null ? items.size() : 0;
    }

    public abstract List<? extends ContentValuesProvider> getSublist(int index);

    public abstract int getSublistCount();

    public int getPosition() {
        // The private field is never assigned, so this returns 0 unless a subclass overrides it.
        return position;
    }

    public boolean isEmpty() {
        // A null list is not empty here, though itemCount reports 0 for it.
        return items != null && items.isEmpty();
    }
}
