package com.quarovex.apteka366.stores_faset;

import com.quarovex.apteka366.Subscription2;

/**
 * Presenter contract for the city picker; adds nothing to Subscription2.
 */
public interface StoresFasetPresenter extends Subscription2 {
}
