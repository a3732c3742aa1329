package com.quarovex.apteka366.welcome;

import com.quarovex.apteka366.Subscription2;

/**
 * Button actions of the welcome screen.
 */
public interface WelcomePresenter extends Subscription2 {
  void onNextClicked();

  void onSkipClicked();
}
