/*
 * Favorites view contract that adds display of a Throwable error to the generic item list view.
 */
package com.quarovex.apteka366.favorite_items;

import com.quarovex.apteka366.ListView;
import com.quarovex.apteka366.repository.model.Item;

public interface FavoriteItemsView extends ListView<Item, FavoriteItemsPresenter>{
    void showError(Throwable error);
}
