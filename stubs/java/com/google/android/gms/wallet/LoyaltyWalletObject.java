/*
 * Stand-in for LoyaltyWalletObject of Google Pay's Wallet API (play-services-wallet, which no
 * registry serves): a loyalty card as the wallet would keep it.
 */
package com.google.android.gms.wallet;

/**
 * Values go only into package fields with no getters here, unlike the real class, which reads them
 * back through methods such as getId and getAccountName.
 */
public final class LoyaltyWalletObject {

    String classId;
    String id;
    int state;
    String accountId;
    String accountName;
    String issuerName;
    String programName;
    String barcodeType;
    String barcodeValue;
    String barcodeAlternateText;

    private LoyaltyWalletObject() {
    }

    public static Builder newBuilder() {
        return new LoyaltyWalletObject().new Builder();
    }

    public final class Builder {

        public Builder setClassId(String classId) {
            LoyaltyWalletObject.this.classId = classId;
            return this;
        }

        public Builder setId(String id) {
            LoyaltyWalletObject.this.id = id;
            return this;
        }

        public Builder setState(int state) {
            LoyaltyWalletObject.this.state = state;
            return this;
        }

        public Builder setAccountId(String accountId) {
            LoyaltyWalletObject.this.accountId = accountId;
            return this;
        }

        public Builder setAccountName(String accountName) {
            LoyaltyWalletObject.this.accountName = accountName;
            return this;
        }

        public Builder setIssuerName(String issuerName) {
            LoyaltyWalletObject.this.issuerName = issuerName;
            return this;
        }

        public Builder setProgramName(String programName) {
            LoyaltyWalletObject.this.programName = programName;
            return this;
        }

        public Builder setBarcodeType(String barcodeType) {
            LoyaltyWalletObject.this.barcodeType = barcodeType;
            return this;
        }

        public Builder setBarcodeValue(String barcodeValue) {
            LoyaltyWalletObject.this.barcodeValue = barcodeValue;
            return this;
        }

        public Builder setBarcodeAlternateText(String barcodeAlternateText) {
            LoyaltyWalletObject.this.barcodeAlternateText = barcodeAlternateText;
            return this;
        }

        public LoyaltyWalletObject build() {
            return LoyaltyWalletObject.this;
        }
    }
}
