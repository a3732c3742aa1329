/*
 * The scan screen's requests to its presenter: look up a scanned code, toggle a favorite, and set
 * a cart quantity.
 */
package com.quarovex.apteka366.scan;

import com.quarovex.apteka366.Presenter;
import com.quarovex.apteka366.repository.model.Item;

public interface ScanPresenter extends Presenter {

    void scanBarcode(String code);

    void toggleFavorite(Item item);

    void updateQuantity(long id, int quantity);

}
