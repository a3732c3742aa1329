/*
 * Operations the order check confirm screen asks of its presenter: writing one item's quantity to
 * the cart, loading store details and saving the edited item list.
 */
package com.quarovex.apteka366.order_check_confirm;

import com.quarovex.apteka366.Presenter;
import com.quarovex.apteka366.repository.model.OrderCheckItem;
import com.quarovex.apteka366.repository.model.OrderCheckStore;

import java.util.List;

public interface OrderCheckConfirmPresenter extends Presenter {
  void updateQuantity(Long id, Integer quantity);

  void loadStore(long storeId);

  void saveItems(OrderCheckStore store, int addToCartMode, List<OrderCheckItem> items);
}
