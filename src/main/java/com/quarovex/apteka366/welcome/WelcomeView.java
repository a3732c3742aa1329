/*
 * Screen operations the welcome presenter calls: show cities, open city selection and close the
 * screen.
 */
package com.quarovex.apteka366.welcome;

import com.quarovex.apteka366.ViewAttacher;
import com.quarovex.apteka366.repository.model.City;

import java.util.List;

public interface WelcomeView extends ViewAttacher<WelcomePresenter> {
  void showCities(List<City> cities);

  void openCitySelection();

  void finish();
}
