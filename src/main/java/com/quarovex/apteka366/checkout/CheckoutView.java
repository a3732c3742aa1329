/*
 * Callbacks the checkout presenter drives on the main thread: a loading toggle, separate load and
 * order errors, store details, the promocode result, client prefill and the placed order.
 */
package com.quarovex.apteka366.checkout;

import com.quarovex.apteka366.ViewAttacher;
import com.quarovex.apteka366.repository.model.Order;
import com.quarovex.apteka366.repository.model.OrderCheckStore;
import com.quarovex.apteka366.repository.model.Store;

public interface CheckoutView extends ViewAttacher<CheckoutPresenter> {
    void showLoadError(Throwable e);

    void setLoading(boolean isLoading);

    void showOrderError(Throwable e);

    void showStore(Store store);

    void showPromocodeApplied(OrderCheckStore store);

    void showClient(CheckoutClientSection.ClientData item);

    void showOrder(Order order);
}
