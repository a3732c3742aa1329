/*
 * Android account authenticator that answers AccountManager requests with either a cached token or
 * an intent for AccountAuthActivity. addAccount always returns that intent, merged with any caller
 * options. getAuthToken returns the token already stored for the account and token type, or the
 * same intent when none is stored. confirmCredentials returns null, and the remaining operations
 * throw UnsupportedOperationException. AccountService creates one instance and exposes its binder.
 */
package com.quarovex.apteka366.account;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.NetworkErrorException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.quarovex.apteka366.AccountAuthActivity;

public class AccountAuthenticator extends AbstractAccountAuthenticator {

  private Context context;

  AccountAuthenticator(final Context context) {
    super(context);
    this.context = context;
  }

  @Override
  public Bundle addAccount(final AccountAuthenticatorResponse response, final String accountType,
      final String authTokenType, final String[] requiredFeatures,
      final Bundle options) throws NetworkErrorException {
    final Intent intent = new Intent(context, AccountAuthActivity.class);
    // The response is attached to the intent, the standard way for the launched activity to answer
    // the waiting AccountManager request.
    intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);

    final Bundle bundle = new Bundle();

    // Caller options are copied first, so the KEY_INTENT put after them replaces any entry the
    // options had under that key.
    if (options != null) {
      bundle.putAll(options);
    }

    bundle.putParcelable(AccountManager.KEY_INTENT, intent);

    return bundle;
  }

  @Override
  public Bundle confirmCredentials(final AccountAuthenticatorResponse response,
      final Account account, final Bundle options) throws NetworkErrorException {
    return null;
  }

  @Override
  public Bundle editProperties(final AccountAuthenticatorResponse response,
      final String accountType) {
    throw new UnsupportedOperationException();
  }

  @Override
  public Bundle getAuthToken(final AccountAuthenticatorResponse response, final Account account,
      final String authTokenType, final Bundle options) throws NetworkErrorException {
    // peekAuthToken only reads the token AccountManager has cached for this account and type; it
    // makes no network call.
    String authToken = AccountManager.get(context).peekAuthToken(account, authTokenType);

    // isEmpty treats both null and an empty string as missing, so either case falls through to the
    // sign-in intent.
    if (!TextUtils.isEmpty(authToken)) {
      Bundle result = new Bundle();

      result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
      result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
      result.putString(AccountManager.KEY_AUTHTOKEN, authToken);

      return result;
    } else {
      // Unlike addAccount, no options are copied into this bundle; it carries only the intent.
      final Intent intent = new Intent(context, AccountAuthActivity.class);
      intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
      final Bundle bundle = new Bundle();
      bundle.putParcelable(AccountManager.KEY_INTENT, intent);

      return bundle;
    }
  }

  @Override
  public String getAuthTokenLabel(final String authTokenType) {
    throw new UnsupportedOperationException();
  }

  @Override
  public Bundle hasFeatures(final AccountAuthenticatorResponse response, final Account account,
      final String[] features) throws NetworkErrorException {
    throw new UnsupportedOperationException();
  }

  @Override
  public Bundle updateCredentials(final AccountAuthenticatorResponse response,
      final Account account, final String authTokenType,
      final Bundle options) throws NetworkErrorException {
    throw new UnsupportedOperationException();
  }
}
