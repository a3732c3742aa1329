/*
 * Presenter contract for the add-card screen; bindCard takes the card number and the birthday in
 * epoch seconds.
 */
package com.quarovex.apteka366.add_card;

import com.quarovex.apteka366.Presenter;

public interface AddCardPresenter extends Presenter {

  void bindCard(String number, long birthdate);
}
