package com.quarovex.apteka366.discount_items;

import com.quarovex.apteka366.Presenter;
import com.quarovex.apteka366.db.query.FilterSelection;
import com.quarovex.apteka366.repository.model.Item;

/**
 * Loads the items of one category with a filter, sort and search text, and writes cart and
 * favorite changes.
 */
public interface DiscountItemsPresenter extends Presenter {

    void addToCart(long id, int count);

    void toggleFavorite(Item item);

    /**
     * The searchString parameter is the search text typed by the user.
     */
    void loadItems(long categoryId, FilterSelection selection, String sortType, String searchString);

    void loadFilter();
}
