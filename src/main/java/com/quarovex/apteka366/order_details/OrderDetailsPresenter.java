/*
 * Presenter contract for the order details screen, adding an item availability check.
 */
package com.quarovex.apteka366.order_details;

import com.quarovex.apteka366.Presenter;

public interface OrderDetailsPresenter extends Presenter {
    void checkItemsAvailable();
}
