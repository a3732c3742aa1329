package com.quarovex.apteka366.bonus_card;

import com.quarovex.apteka366.Subscription2;

/**
 * Presenter contract for the bonus card screen, adding nothing to Subscription2.
 */
public interface BonusCardPresenter extends Subscription2 {
}
