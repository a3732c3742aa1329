/*
 * Item list view contract that, beyond the shared list behaviour, accepts the filter selection to
 * show.
 */
package com.quarovex.apteka366.items;

import com.quarovex.apteka366.ListView;
import com.quarovex.apteka366.db.query.FilterSelection;
import com.quarovex.apteka366.repository.model.Item;

public interface ItemsView extends ListView<Item, ItemsPresenter>{
     void setFilterSelection(FilterSelection filterSelection);
}
