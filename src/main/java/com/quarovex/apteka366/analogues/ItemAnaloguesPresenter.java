package com.quarovex.apteka366.analogues;

import com.quarovex.apteka366.Presenter;
import com.quarovex.apteka366.repository.model.Item;

/**
 * Presenter for the analogue list; the Presenter methods drive starting and stopping of loads.
 */
public interface ItemAnaloguesPresenter extends Presenter {

    void updateQuantity(long itemId, int quantity);

    void toggleFavorite(Item item);

    void reload();

}
