package com.quarovex.apteka366.forms;

import com.quarovex.apteka366.Subscription2;
import com.quarovex.apteka366.repository.model.Item;

/**
 * Actions the forms screen asks of its presenter.
 */
public interface ItemFormsPresenter extends Subscription2 {
    void updateQuantity(long itemId, int quantity);
    void toggleFavorite(Item item);
    void reload();
}
