package com.quarovex.apteka366.favorite_items;

import com.quarovex.apteka366.Subscription2;
import com.quarovex.apteka366.repository.model.Item;

/**
 * Presenter operations the favorites screen calls.
 */
public interface FavoriteItemsPresenter extends Subscription2 {

    void updateQuantity(long itemId, int quantity);

    void toggleFavorite(Item item);

    void refresh();

    /**
     * Called once as the screen is destroyed.
     */
    void release();
}
