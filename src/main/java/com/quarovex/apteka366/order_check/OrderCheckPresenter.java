/*
 * Presenter contract for the order check screen: load the store count, the order check and the
 * user location, and hold the current filter.
 */
package com.quarovex.apteka366.order_check;

import com.quarovex.apteka366.Presenter;
import com.quarovex.apteka366.repository.model.OrderCheck;

public interface OrderCheckPresenter extends Presenter {

  void loadStoresCount();
  void setFilter(FilterFragment.FilterState state);
  void loadOrderCheck();
  FilterFragment.FilterState getFilter();
  OrderCheck getOrderCheck();
  void loadUserLocation();

}
