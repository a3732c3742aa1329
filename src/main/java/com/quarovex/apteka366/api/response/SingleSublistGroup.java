/*
 * Item group that carries one extra typed list beside its versioned items, reached through
 * getSublist with index 0.
 */
package com.quarovex.apteka366.api.response;

import java.util.List;

public final class SingleSublistGroup<T extends Versioned, T1 extends ContentValuesProvider> extends ItemGroup2<T> {

    private List<T1> sublist;

    public SingleSublistGroup(List<T> items, List<T1> sublist) {
        super(items);
        this.sublist = sublist;
    }

    @Override
    public List<? extends ContentValuesProvider> getSublist(int index) {
        // Only index 0 returns the list, as passed and possibly null; any other index throws.
        if (index != 0) {
            throw new IndexOutOfBoundsException("Position must be 0 or 1");
        }
        return sublist;
    }

    @Override
    public int getSublistCount() {
        return 1;
    }
}
