/*
 * Stand-in for CreateWalletObjectsRequest of Google Pay's Wallet API (play-services-wallet, which
 * no registry serves): the wallet object to save and how to save it.
 */
package com.google.android.gms.wallet;

public final class CreateWalletObjectsRequest {

    int createMode;
    LoyaltyWalletObject loyaltyWalletObject;

    private CreateWalletObjectsRequest() {
    }

    public static Builder newBuilder() {
        return new CreateWalletObjectsRequest().new Builder();
    }

    public final class Builder {

        public Builder setCreateMode(int createMode) {
            CreateWalletObjectsRequest.this.createMode = createMode;
            return this;
        }

        public Builder setLoyaltyWalletObject(LoyaltyWalletObject loyaltyWalletObject) {
            CreateWalletObjectsRequest.this.loyaltyWalletObject = loyaltyWalletObject;
            return this;
        }

        public CreateWalletObjectsRequest build() {
            return CreateWalletObjectsRequest.this;
        }
    }
}
