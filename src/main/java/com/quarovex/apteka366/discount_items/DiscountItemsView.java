/*
 * View contract for the discount list: the list callbacks plus setFilter for the presenter's
 * loaded filter selection.
 */
package com.quarovex.apteka366.discount_items;

import com.quarovex.apteka366.ListView;
import com.quarovex.apteka366.db.query.FilterSelection;
import com.quarovex.apteka366.repository.model.Item;

public interface DiscountItemsView extends ListView<Item, DiscountItemsPresenter> {
    void setFilter(FilterSelection selection);
}
