/*
 * List view contract for stores that adds display of the city list and the current city; the
 * presenter toggles setLoadingVisible around loads.
 */
package com.quarovex.apteka366.stores;

import com.quarovex.apteka366.ListView;
import com.quarovex.apteka366.repository.model.City;
import com.quarovex.apteka366.repository.model.Store;

import java.util.List;

public interface StoresView extends ListView<Store, StoresPresenter> {
    @Override
    void setLoadingVisible(boolean visible);

    void showCities(List<City> cities);

    void showCity(City city);
}
