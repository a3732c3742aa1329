/*
 * View callbacks the presenter calls on the main thread with save results, cart items, store
 * details, loading state and errors.
 */
package com.quarovex.apteka366.order_check_confirm;

import com.quarovex.apteka366.ViewAttacher;
import com.quarovex.apteka366.repository.model.Item;
import com.quarovex.apteka366.repository.model.OrderCheckStore;
import com.quarovex.apteka366.repository.model.Store;

import java.util.List;

public interface OrderCheckConfirmView extends ViewAttacher<OrderCheckConfirmPresenter> {

  void showStore(OrderCheckStore currentStore);

  void showItems(List<Item> items);

  void showLoading(boolean active);

  void showError(Throwable throwable);

  void showStoreInfo(Store store);

}
