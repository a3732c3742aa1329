package com.quarovex.apteka366;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorActivity;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;

import com.quarovex.apteka366.auth.AuthActivity;
import com.quarovex.apteka366.rx.AccountUtils;

/**
 * Adds the app's account for AccountManager: it opens the app's own sign-in (AuthActivity, whose
 * sign-in stores the account and its token) and, once that has ended with an account, answers the
 * request with the account's name, type and token. Without a sign-in the request ends cancelled.
 */
public class AccountAuthActivity extends AccountAuthenticatorActivity {

    private static final int REQUEST_AUTH = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(this, AuthActivity.class), REQUEST_AUTH);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AccountManager accountManager = AccountManager.get(this);
        Account[] accounts = accountManager.getAccountsByType(AccountUtils.ACCOUNT_TYPE);
        if (requestCode == REQUEST_AUTH && accounts.length > 0) {
            Bundle result = new Bundle();
            result.putString(AccountManager.KEY_ACCOUNT_NAME, accounts[0].name);
            result.putString(AccountManager.KEY_ACCOUNT_TYPE, accounts[0].type);
            result.putString(AccountManager.KEY_AUTHTOKEN,
                    accountManager.peekAuthToken(accounts[0], "com.quarovex.apteka366.account.auth_token"));
            setAccountAuthenticatorResult(result);
        }
        finish();
    }
}
