/*
 * Item group with versioned items only: getSublistCount is 0, so a caller looping below it never
 * reaches getSublist, which throws for every index.
 */
package com.quarovex.apteka366.api.response;

import java.util.List;

public final class FlatGroup<T extends Versioned> extends ItemGroup2<T> {
    public FlatGroup(List<T> items) {
        super(items);
    }

    @Override
    public List<? extends ContentValuesProvider> getSublist(int index) {
        throw new IllegalArgumentException("Here is no sublists");
    }

    @Override
    public int getSublistCount() {
        return 0;
    }

}
