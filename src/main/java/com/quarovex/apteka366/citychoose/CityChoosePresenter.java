/*
 * Presenter contract: reload the city list and make a city current.
 */
package com.quarovex.apteka366.citychoose;

import com.quarovex.apteka366.Presenter;

public interface CityChoosePresenter extends Presenter {
	public void loadCities();

	public void selectCity(long cityId);
}
