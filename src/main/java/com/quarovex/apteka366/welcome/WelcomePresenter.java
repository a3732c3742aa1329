/*
 * Actions that the welcome screen forwards from its next and skip buttons.
 */
package com.quarovex.apteka366.welcome;

import com.quarovex.apteka366.Presenter;

public interface WelcomePresenter extends Presenter {
  void onNextClicked();

  void onSkipClicked();
}
