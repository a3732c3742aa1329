/*
 * Presenter contract for item search, covering queries, filters, the sort choice, item counts and
 * opening items, plus calls that switch the screen between empty, loading, error and query states.
 */
package com.quarovex.apteka366.items_search;

import com.quarovex.apteka366.Presenter;
import com.quarovex.apteka366.repository.model.Item;

/**
 * Presenter for the items search screen
 */
public interface ItemsSearchPresenter extends Presenter {
    void search(String text);

    void updateCount(long itemId, int newCount);

    void openItem(Item item);

    void reload();

    void applyFilters(String category, String brand, String price);

    void showSortOptions();

    void showEmpty();

    void showLoading();

    void showError(String error);

    void showQuery(String query);
}
