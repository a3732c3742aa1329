package com.quarovex.apteka366.scan_card;

import com.quarovex.apteka366.Presenter;

/**
 * Card scan presenter; adds nothing beyond Presenter.
 */
interface ScanCardPresenter extends Presenter {
}
