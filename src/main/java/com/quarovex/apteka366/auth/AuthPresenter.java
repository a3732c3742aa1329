/*
 * Actions the sign-in screen asks of its presenter, including access to the last password-login
 * response, which is kept so follow-up screens can re-login by token.
 */
package com.quarovex.apteka366.auth;

import com.quarovex.apteka366.Presenter;
import com.quarovex.apteka366.repository.model.Client;
import com.quarovex.apteka366.repository.model.LoginResponse;

public interface AuthPresenter extends Presenter {

    void login(String phone, String password);

    void loginWithToken(String token);

    LoginResponse getLoginResponse();

    void saveClient(Client client);


}
