/*
 * Stand-in for Wallet of Google Pay's Wallet API (play-services-wallet, which no registry serves).
 * Google Pay can't be had here, so its client answers as on a device without it: saving a wallet
 * object fails with the "API not available" status.
 */
package com.google.android.gms.wallet;

import android.app.Activity;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class Wallet {

    private Wallet() {
    }

    /**
     * Both arguments are ignored, so the environment and theme set in WalletOptions change nothing
     * here, unlike the real client, which is built for that activity and those options.
     */
    public static WalletObjectsClient getWalletObjectsClient(Activity activity, WalletOptions options) {
        return new WalletObjectsClient();
    }

    public static final class WalletObjectsClient {

        public Task<Void> createWalletObjects(CreateWalletObjectsRequest request) {
            return Tasks.forException(new ApiException(
                    new Status(CommonStatusCodes.API_NOT_CONNECTED, "Google Pay is not available on this device")));
        }
    }

    public static final class WalletOptions {

        final int environment;
        final int theme;

        private WalletOptions(Builder builder) {
            environment = builder.environment;
            theme = builder.theme;
        }

        public static final class Builder {

            private int environment = WalletConstants.ENVIRONMENT_PRODUCTION;
            private int theme = WalletConstants.THEME_LIGHT;

            public Builder setEnvironment(int environment) {
                this.environment = environment;
                return this;
            }

            public Builder setTheme(int theme) {
                this.theme = theme;
                return this;
            }

            public WalletOptions build() {
                return new WalletOptions(this);
            }
        }
    }
}
