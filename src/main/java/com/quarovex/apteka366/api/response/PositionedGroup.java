/*
 * Item group with no sublists that also carries a position given at construction; its own field
 * shadows the base one and the getPosition override returns it.
 */
package com.quarovex.apteka366.api.response;

import java.util.List;

public class PositionedGroup<T extends Versioned> extends ItemGroup2<T> {

    private int position;

    public PositionedGroup(List<T> items, int position) {
        super(items);
        this.position = position;
    }

    @Override
    public List<? extends ContentValuesProvider> getSublist(int index) {
        throw new IllegalArgumentException("Here is no sublists");
    }

    @Override
    public int getSublistCount() {
        return 0;
    }

    @Override
    public int getPosition() {
        return position;
    }

}
