/*
 * Declares the view side of the forms screen: a list view of items paired with ItemFormsPresenter.
 */
package com.quarovex.apteka366.forms;

import com.quarovex.apteka366.ListView;
import com.quarovex.apteka366.repository.model.Item;

public interface ItemFormsView extends ListView<Item, ItemFormsPresenter> {}
