/*
 * Ties the analogue list view to Item rows and ItemAnaloguesPresenter.
 */
package com.quarovex.apteka366.analogues;

import com.quarovex.apteka366.ListView;
import com.quarovex.apteka366.repository.model.Item;

public interface ItemAnaloguesView extends ListView<Item, ItemAnaloguesPresenter> {

}
