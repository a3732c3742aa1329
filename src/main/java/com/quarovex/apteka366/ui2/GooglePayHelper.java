/*
 * Saves the client's loyalty card to Google Pay. It builds a loyalty object from string resources
 * and client fields, then asks the Wallet objects client to create it. AutoResolveHelper sends the
 * result to the activity's onActivityResult under the given request code.
 */
package com.quarovex.apteka366.ui2;

import android.app.Activity;

import com.google.android.gms.wallet.AutoResolveHelper;
import com.google.android.gms.wallet.CreateWalletObjectsRequest;
import com.google.android.gms.wallet.LoyaltyWalletObject;
import com.google.android.gms.wallet.Wallet;
import com.google.android.gms.wallet.WalletConstants;
import com.quarovex.apteka366.R;
import com.quarovex.apteka366.repository.model.Client;

public class GooglePayHelper {
    public static void saveLoyaltyCard(Activity context, Client client, final int RESULT_CODE) {
        LoyaltyWalletObject loyaltyWalletObject = LoyaltyWalletObject.newBuilder()
                .setClassId(context.getString(R.string.google_pay_class_id))
                .setId(context.getString(R.string.google_pay_object_id, client.getIdForGP())).setState(1)
                .setAccountId(client.getIdForGP()).setAccountName(client.getFirstName())
                .setIssuerName(context.getString(R.string.google_pay_issuer_name))
                .setProgramName(context.getString(R.string.google_pay_programname))
                .setBarcodeType("code128")
                .setBarcodeValue("A" + client.getCardNumber())
                .setBarcodeAlternateText(client.getCardNumber()).build();

        Wallet.WalletOptions walletOptions = new Wallet.WalletOptions.Builder()
                .setTheme(WalletConstants.THEME_LIGHT)
                .setEnvironment(WalletConstants.ENVIRONMENT_PRODUCTION).build();
        CreateWalletObjectsRequest gWallOptionsRequest = CreateWalletObjectsRequest.newBuilder()
                .setCreateMode(0)
                .setLoyaltyWalletObject(loyaltyWalletObject).build();
        AutoResolveHelper.resolveTask(
                Wallet.getWalletObjectsClient(context, walletOptions)
                        .createWalletObjects(gWallOptionsRequest),
                context, RESULT_CODE);
    }
}
