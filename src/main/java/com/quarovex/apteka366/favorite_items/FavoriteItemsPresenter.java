/*
 * Operations the favorites fragment calls on its presenter for cart quantities, favorite toggling,
 * reloading and cleanup.
 */
package com.quarovex.apteka366.favorite_items;

import com.quarovex.apteka366.Presenter;
import com.quarovex.apteka366.repository.model.Item;

public interface FavoriteItemsPresenter extends Presenter {

    void updateQuantity(long itemId, int quantity);

    void toggleFavorite(Item item);

    void refresh();

    void release();
}
