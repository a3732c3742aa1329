package com.quarovex.apteka366.home;

import com.quarovex.apteka366.Subscription2;

public interface HomePresenter extends Subscription2 {

    /**
     * In the implementation this is read straight from the stored settings.
     */
    int getSpanCount();
}
