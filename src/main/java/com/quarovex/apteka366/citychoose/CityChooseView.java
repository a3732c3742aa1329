/*
 * List view for cities that can also close its screen through finish.
 */
package com.quarovex.apteka366.citychoose;

import com.quarovex.apteka366.ListView;
import com.quarovex.apteka366.repository.model.City;

public interface CityChooseView extends ListView<City, CityChoosePresenter> {
	public void finish();
}
