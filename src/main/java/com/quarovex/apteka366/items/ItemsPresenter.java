/*
 * Declares what the item list screen asks of its logic: cart quantity and favorite updates, the
 * current sort type, and loading items and categories.
 */
package com.quarovex.apteka366.items;

import com.quarovex.apteka366.Presenter;
import com.quarovex.apteka366.db.query.FilterSelection;
import com.quarovex.apteka366.repository.model.Item;

public interface ItemsPresenter extends Presenter{
    void updateQuantity(long id, int quantity);

    void updateFavorite(Item item);

    int getSortType();

    void loadItems(long categoryId, FilterSelection selection, String sort, String limit);

    void loadCategory();
}
