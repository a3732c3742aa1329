/*
 * Presenter for the rating screen, adding a way to store a reminder date.
 */
package com.quarovex.apteka366.rate_app;

import com.quarovex.apteka366.Presenter;

import java.util.Date;

public interface RateAppPresenter extends Presenter {

    void remindLater(Date date);

}
