/*
 * Declares the list view of an offer's detail screen: it shows one offer and receives the items
 * loaded for it.
 */
package com.quarovex.apteka366.offer_details;

import com.quarovex.apteka366.ListView;
import com.quarovex.apteka366.repository.model.Item;
import com.quarovex.apteka366.repository.model.Offer;

import java.util.List;

public interface OfferDetailsView extends ListView<Item, OfferDetailsPresenter> {

    void showOffer(Offer offer);

    void onItemsLoaded(List<Item> items);
}
