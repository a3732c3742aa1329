/*
 * Screen contract for the splash presenter: a loading flag, an error dialog that knows whether
 * data is available, the client greeting, and the two exits.
 */
package com.quarovex.apteka366.splash;

import com.quarovex.apteka366.ViewAttacher;
import com.quarovex.apteka366.repository.model.Client;

public interface SplashView extends ViewAttacher<SplashPresenter> {

    void showLoading(boolean loading);

    void showError(String message, boolean available);

    void showClient(Client client);

    void openWelcome();

    void openNavigation();
}
