package com.quarovex.apteka366.analogues;

import com.quarovex.apteka366.Subscription2;
import com.quarovex.apteka366.repository.model.Item;

/**
 * Presenter for the analogue list; the Subscription2 methods drive starting and stopping of loads.
 */
public interface ItemAnaloguesPresenter extends Subscription2 {

    void updateQuantity(long itemId, int quantity);

    void toggleFavorite(Item item);

    void reload();

}
