/*
 * Stand-in for WalletConstants of Google Pay's Wallet API (play-services-wallet, which no registry
 * serves): the options the app sets and the result extra that carries a failure's status code.
 */
package com.google.android.gms.wallet;

public final class WalletConstants {

    public static final int ENVIRONMENT_PRODUCTION = 1;

    public static final int THEME_LIGHT = 1;

    public static final String EXTRA_ERROR_CODE = "com.google.android.gms.wallet.EXTRA_ERROR_CODE";

    private WalletConstants() {
    }
}
