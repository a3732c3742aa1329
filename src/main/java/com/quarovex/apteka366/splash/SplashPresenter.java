package com.quarovex.apteka366.splash;

import com.quarovex.apteka366.Subscription2;

/**
 * Splash presenter; adds nothing beyond Subscription2.
 */
public interface SplashPresenter extends Subscription2 {
}
