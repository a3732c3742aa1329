/*
 * Marks the offers list view, typed to work with OffersPresenter.
 */
package com.quarovex.apteka366.offers;

import com.quarovex.apteka366.ListView;
import com.quarovex.apteka366.repository.model.Offer;

interface OffersView extends ListView<Offer, OffersPresenter> {
    
}
