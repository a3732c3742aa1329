package com.quarovex.apteka366.citychoose;

import com.quarovex.apteka366.Subscription2;

/**
 * Presenter for the city list, with reload and city change.
 */
public interface CityChoosePresenter extends Subscription2 {
	public void loadCities();

	public void selectCity(long cityId);
}
