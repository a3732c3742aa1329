/*
 * Bound service that hosts the account authenticator: onCreate builds it with the service as
 * context, and onBind returns its binder.
 */
package com.quarovex.apteka366.account;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AccountService extends Service {

  private AccountAuthenticator authenticator;

  @Override
  public IBinder onBind(final Intent intent) {
    return authenticator.getIBinder();
  }

  @Override
  public void onCreate() {
    authenticator = new AccountAuthenticator(this);
  }
}
