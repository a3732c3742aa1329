/*
 * Presenter contract for the item description screen, adding cart quantity updates and favorite
 * syncing.
 */
package com.quarovex.apteka366.item_details.description;

import com.quarovex.apteka366.Presenter;
import com.quarovex.apteka366.repository.model.Item;

public interface ItemDescriptionPresenter extends Presenter {

    void updateQuantity(long id, int quantity);

    void syncFavorite(Item item);
}
