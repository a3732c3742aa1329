/*
 * Item group that carries four extra typed lists beside its versioned items, each reached through
 * getSublist by an index from 0 to 3.
 */
package com.quarovex.apteka366.api.response;

import java.util.List;

public class QuadSublistGroup <T extends Versioned, T1 extends ContentValuesProvider, T2 extends ContentValuesProvider, T3 extends ContentValuesProvider, T4 extends ContentValuesProvider> extends ItemGroup2<T> {

    private List<T1> firstSublist;
    private List<T2> secondSublist;
    private List<T3> thirdSublist;
    private List<T4> fourthSublist;

    public QuadSublistGroup(List<T> items, List<T1> firstSublist, List<T2> secondSublist, List<T3> thirdSublist, List<T4> fourthSublist) {
        super(items);
        this.firstSublist = firstSublist;
        this.secondSublist = secondSublist;
        this.thirdSublist = thirdSublist;
        this.fourthSublist = fourthSublist;
    }

    @Override
    public List<? extends ContentValuesProvider> getSublist(int index) {
        // Indexes 0 to 3 map to the lists in constructor order and are returned as passed, null
        // included; index 4 or -1 throws, and the message names the bad index.
        switch (index) {
            case 0:
                return firstSublist;
            case 1:
                return secondSublist;
            case 2:
                return thirdSublist;
            case 3:
                return fourthSublist;
            default:
                throw new IndexOutOfBoundsException("Index: "+index+"! Position must be 0 or 1 or 2 or 3");
        }
    }

    @Override
    public int getSublistCount() {
        return 4;
    }
}
