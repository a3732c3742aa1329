package com.quarovex.apteka366.scan_card;

import com.quarovex.apteka366.Subscription2;

/**
 * Card scan presenter; adds nothing beyond Subscription2.
 */
interface ScanCardPresenter extends Subscription2 {
}
