/*
 * Presenter contract for the home screen, adding only the grid span count.
 */
package com.quarovex.apteka366.home;

import com.quarovex.apteka366.Presenter;

public interface HomePresenter extends Presenter {

    int getSpanCount();
}
