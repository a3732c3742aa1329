/*
 * Lists the actions the forms screen sends to its presenter: cart quantity updates, favorite
 * toggles and reloads.
 */
package com.quarovex.apteka366.forms;

import com.quarovex.apteka366.Presenter;
import com.quarovex.apteka366.repository.model.Item;

public interface ItemFormsPresenter extends Presenter {
    void updateQuantity(long itemId, int quantity);
    void toggleFavorite(Item item);
    void reload();
}
