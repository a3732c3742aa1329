package com.quarovex.apteka366.stores_faset;

import com.quarovex.apteka366.Presenter;

/**
 * Presenter contract for the city picker; adds nothing to Presenter.
 */
public interface StoresFasetPresenter extends Presenter {
}
