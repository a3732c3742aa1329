/*
 * View contract for the city picker: a ListView of City bound to StoresFasetPresenter.
 */
package com.quarovex.apteka366.stores_faset;

import com.quarovex.apteka366.ListView;
import com.quarovex.apteka366.repository.model.City;

public  interface StoresFasetView extends ListView<City, StoresFasetPresenter> {
}
