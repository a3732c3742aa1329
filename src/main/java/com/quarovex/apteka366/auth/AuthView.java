/*
 * Screen callbacks that the sign-in presenter drives in order: progress, errors, the login
 * response, routing of the loaded client, and finally completion.
 */
package com.quarovex.apteka366.auth;

import com.quarovex.apteka366.ViewAttacher;
import com.quarovex.apteka366.repository.model.Client;
import com.quarovex.apteka366.repository.model.LoginResponse;

public interface AuthView extends ViewAttacher<AuthPresenter> {

    void showProgress(boolean show);

    void showError(Throwable throwable);

    void onLoggedIn(LoginResponse response);

    void routeAfterLogin(Client client);

    void onAuthComplete(Client client);

}
