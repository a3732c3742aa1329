/*
 * Raw Func1 that returns its argument cast to Boolean. In Observable.filter it passes only true
 * values, and a non-Boolean argument throws ClassCastException.
 */
package com.quarovex.apteka366.profile_edit;

import rx.functions.Func1;

public final class TrueFilter implements  Func1 {

	public static final TrueFilter INSTANCE = new TrueFilter();

	private TrueFilter() {
	}

	@Override
	public final Object call(Object object) {
		return (Boolean) object;
	}

}
