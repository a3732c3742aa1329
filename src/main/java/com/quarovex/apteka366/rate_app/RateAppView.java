package com.quarovex.apteka366.rate_app;

import com.quarovex.apteka366.ViewAttacher;

/**
 * Lets the presenter attach itself to the view through attachView.
 */
public interface RateAppView extends ViewAttacher<RateAppPresenter> {

}
