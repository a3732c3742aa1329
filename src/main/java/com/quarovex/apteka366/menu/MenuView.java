/*
 * View contract for the menu: show the city, refresh logout, toggle progress, and accept its
 * presenter.
 */
package com.quarovex.apteka366.menu;

import com.quarovex.apteka366.ViewAttacher;
import com.quarovex.apteka366.repository.model.City;

public interface MenuView extends ViewAttacher<MenuPresenter> {
    void showCity(City city);
    void refreshLogout();

    void setLoadingVisible(boolean isVisible);
}
