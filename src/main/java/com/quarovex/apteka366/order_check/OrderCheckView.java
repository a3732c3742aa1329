/*
 * Contract the order check presenter drives: showing the store count, the user's location or null,
 * load errors and the fetched order check.
 */
package com.quarovex.apteka366.order_check;

import com.google.android.gms.maps.model.LatLng;
import com.quarovex.apteka366.ListView;
import com.quarovex.apteka366.repository.model.OrderCheck;
import com.quarovex.apteka366.repository.model.Store;

public interface OrderCheckView extends ListView<Store, OrderCheckPresenter> {

  void showStoresCount(int i);
  void showUserLocation(final LatLng latLng);
  void showError(Throwable e);
  void showOrderCheck(OrderCheck orderCheck);

}
