/*
 * Item group that carries two extra typed lists beside its versioned items, reached through
 * getSublist with index 0 or 1.
 */
package com.quarovex.apteka366.api.response;

import java.util.List;

public class DualSublistGroup<T extends Versioned, T1 extends ContentValuesProvider, T2 extends ContentValuesProvider> extends ItemGroup2<T> {

    private List<T1> firstSublist;
    private List<T2> secondSublist;

    public DualSublistGroup(List<T> items, List<T1> firstSublist, List<T2> secondSublist) {
        super(items);
        this.firstSublist = firstSublist;
        this.secondSublist = secondSublist;
    }

    @Override
    public List<? extends ContentValuesProvider> getSublist(int index) {
        // Index 0 gives the first list and 1 the second, each as passed to the constructor, null
        // included; any other index throws, so callers should loop only while index <
        // getSublistCount().
        switch (index) {
            case 0:
                return firstSublist;
            case 1:
                return secondSublist;
            default:
                throw new IndexOutOfBoundsException("Position must be 0 or 1");
        }
    }

    @Override
    public int getSublistCount() {
        return 2;
    }
}
