package com.quarovex.apteka366.menu;

import rx.functions.Func1;

// Lets only confirmed (true) dialog results through a filter
public final class BoolPassFilter implements Func1 {
    /**
     * Stateless, so one shared instance serves every caller.
     */
    public static final BoolPassFilter instance = new BoolPassFilter();

    private BoolPassFilter() {
    }

    @Override
    public final Object call(Object value) {
        // Throws ClassCastException for a non-Boolean; returning the value itself lets only true
        // through.
        return (Boolean) value;
    }
}
