/*
 * Screen callbacks the presenter drives: a loading flag, a load error, and the loaded client to
 * render.
 */
package com.quarovex.apteka366.bonus_card;

import com.quarovex.apteka366.ViewAttacher;
import com.quarovex.apteka366.repository.model.Client;

public interface BonusCardView extends ViewAttacher<BonusCardPresenter> {

    void showLoading(boolean isLoading);

    void showError(Throwable t);

    void showClient(Client data);
}
