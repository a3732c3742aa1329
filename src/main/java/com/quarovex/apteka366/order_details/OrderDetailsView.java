/*
 * Display side of the order details screen, which the presenter calls on the main thread with
 * loaded data and with the availability result.
 */
package com.quarovex.apteka366.order_details;

import com.quarovex.apteka366.ViewAttacher;
import com.quarovex.apteka366.repository.model.Order;
import com.quarovex.apteka366.repository.model.OrderItem;
import com.quarovex.apteka366.repository.model.Store;

import java.util.List;

public interface OrderDetailsView extends ViewAttacher<OrderDetailsPresenter> {
    void showAvailability(boolean available);

    void showStore(Store store);

    void showOrder(Order order);

    void showItems(List<OrderItem> items);
}
