package com.quarovex.apteka366;

import android.accounts.AccountAuthenticatorActivity;
import android.os.Bundle;

/**
 * Adds nothing to its parent; onCreate only calls the parent's onCreate.
 */
public class AccountAuthActivity extends AccountAuthenticatorActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
