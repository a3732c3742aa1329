/*
 * Stateless singleton Func1 that hands a List to DataRepository.access$4600 and returns the same
 * list instance.
 */
package com.quarovex.apteka366.data;

import java.util.List;

import rx.functions.Func1;

public final class ListMapper implements Func1 {

    public static final ListMapper INSTANCE = new ListMapper();

    private ListMapper() {
    }

    @Override
    public final Object call(Object o) {
        // Input that is not a List throws ClassCastException.
        List list = (List) o;
        DataRepository.access$4600(list);
        return list;
    }
}
