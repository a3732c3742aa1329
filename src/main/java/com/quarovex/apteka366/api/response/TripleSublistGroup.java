/*
 * Item group that carries three extra typed lists beside its versioned items, each reached through
 * getSublist by an index from 0 to 2.
 */
package com.quarovex.apteka366.api.response;

import java.util.List;

public class TripleSublistGroup<T extends Versioned, T1 extends ContentValuesProvider, T2 extends ContentValuesProvider, T3 extends ContentValuesProvider> extends ItemGroup2<T> {

    private List<T1> firstSublist;
    private List<T2> secondSublist;
    private List<T3> thirdSublist;

    public TripleSublistGroup(List<T> items, List<T1> firstSublist, List<T2> secondSublist, List<T3> thirdSublist) {
        super(items);
        this.firstSublist = firstSublist;
        this.secondSublist = secondSublist;
        this.thirdSublist = thirdSublist;
    }

    @Override
    public List<? extends ContentValuesProvider> getSublist(int index) {
        // Indexes 0 to 2 map to the lists in constructor order and are returned as passed, null
        // included; index 3 or -1 throws, so callers stay below getSublistCount().
        switch (index) {
            case 0:
                return firstSublist;
            case 1:
                return secondSublist;
            case 2:
                return thirdSublist;
            default:
                throw new IndexOutOfBoundsException("Position must be 0 or 1 or 2");
        }
    }

    @Override
    public int getSublistCount() {
        return 3;
    }
}
