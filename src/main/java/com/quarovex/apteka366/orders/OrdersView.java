/*
 * View contract for the orders list: a ListView of Order paired with OrdersPresenter, with no
 * extra methods.
 */
package com.quarovex.apteka366.orders;

import com.quarovex.apteka366.ListView;
import com.quarovex.apteka366.repository.model.Order;

interface OrdersView extends ListView<Order, OrdersPresenter> {

}
