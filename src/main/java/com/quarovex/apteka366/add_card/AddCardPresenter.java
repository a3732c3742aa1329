package com.quarovex.apteka366.add_card;

import com.quarovex.apteka366.Subscription2;

/**
 * Presenter for linking a loyalty card to the account.
 */
public interface AddCardPresenter extends Subscription2 {

  /**
   * birthdate is in epoch seconds.
   */
  void bindCard(String number, long birthdate);
}
