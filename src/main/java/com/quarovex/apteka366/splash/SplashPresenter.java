package com.quarovex.apteka366.splash;

import com.quarovex.apteka366.Presenter;

/**
 * Splash presenter; adds nothing beyond Presenter.
 */
public interface SplashPresenter extends Presenter {
}
