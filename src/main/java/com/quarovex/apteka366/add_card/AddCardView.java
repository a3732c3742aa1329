/*
 * Callbacks the add-card presenter uses to drive its screen: progress, a loaded client, a
 * successful bind, or an error.
 */
package com.quarovex.apteka366.add_card;

import com.quarovex.apteka366.ViewAttacher;
import com.quarovex.apteka366.repository.model.Client;

public interface AddCardView extends ViewAttacher<AddCardPresenter> {

  void onBindSuccess();

  void showProgress(boolean inProgress);

  void showError(Throwable exception);

  void showClient(Client client);
}
