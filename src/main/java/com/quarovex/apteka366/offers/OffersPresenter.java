package com.quarovex.apteka366.offers;

import com.quarovex.apteka366.Subscription2;

/**
 * Marker type tying the offers screen to its presenter.
 */
interface OffersPresenter extends Subscription2 {
    
}
