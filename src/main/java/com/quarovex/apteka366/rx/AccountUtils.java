/*
 * Static helpers over AccountManager that see only accounts of ACCOUNT_TYPE. The lookup and the
 * removal run lazily inside fromCallable, so they happen on whatever scheduler the caller
 * subscribes on.
 */
package com.quarovex.apteka366.rx;

import android.accounts.Account;
import android.accounts.AccountManager;

import rx.Observable;

/**
 * The signed-in client is the app's one Android account (LocalRepository.saveClient adds it).
 */
public class AccountUtils {

    /**
     * Every lookup and removal here filters by this type, so accounts of any other type are never
     * seen or removed.
     */
    public static final String ACCOUNT_TYPE = "com.quarovex.apteka366.account";

    public static boolean hasAccount(AccountManager accountManager) {
        return accountManager.getAccountsByType(ACCOUNT_TYPE).length > 0;
    }

    /**
     * Emits the account, or null when nobody is signed in.
     */
    public static Observable<Account> observeAccounts(AccountManager accountManager) {
        return Observable.fromCallable(() -> {
            Account[] accounts = accountManager.getAccountsByType(ACCOUNT_TYPE);
            // If there are several accounts, only the first one the manager returns is emitted.
            return accounts.length > 0 ? accounts[0] : null;
        });
    }

    /**
     * Removes every account of the app's type and emits once they are gone.
     */
    public static Observable<Boolean> removeAccount(AccountManager accountManager) {
        return Observable.fromCallable(() -> {
            for (Account account : accountManager.getAccountsByType(ACCOUNT_TYPE)) {
                // getResult() blocks until this removal finishes, which is why true is emitted
                // only after every account is gone. Subscribe on a background scheduler.
                accountManager.removeAccount(account, null, null).getResult();
            }
            return true;
        });
    }
}
