package com.quarovex.apteka366.offer_details;

import com.quarovex.apteka366.Presenter;
import com.quarovex.apteka366.db.query.FilterSelection;
import com.quarovex.apteka366.repository.model.Item;

/**
 * Presenter for one offer's detail screen; it extends Presenter, so its lifecycle calls come
 * from that interface.
 */
public interface OfferDetailsPresenter extends Presenter {

    void loadDetails();

    void addToCart(long itemId, int count);

    FilterSelection getDetails();

    void setDetails(FilterSelection details);

    String getOfferId();

    String getTitle();

    void selectPharmacy(String filterLabel);

    void reset();

    void selectOffer(String offerId);

    void addItem(Item item);
}
