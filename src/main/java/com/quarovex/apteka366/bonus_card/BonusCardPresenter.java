package com.quarovex.apteka366.bonus_card;

import com.quarovex.apteka366.Presenter;

/**
 * Presenter contract for the bonus card screen, adding nothing to Presenter.
 */
public interface BonusCardPresenter extends Presenter {
}
