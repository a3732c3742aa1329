/*
 * Marks the presenter of the offers list; it adds nothing to Presenter.
 */
package com.quarovex.apteka366.offers;

import com.quarovex.apteka366.Presenter;

interface OffersPresenter extends Presenter {
    
}
