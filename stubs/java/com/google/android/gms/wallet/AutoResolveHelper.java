/*
 * Stand-in for AutoResolveHelper of Google Pay's Wallet API (play-services-wallet, which no
 * registry serves): hands a finished task to the activity's onActivityResult under the request
 * code, RESULT_OK on success, otherwise RESULT_FIRST_USER with the failure's status code under
 * WalletConstants.EXTRA_ERROR_CODE. No resolution screen exists here to start.
 */
package com.google.android.gms.wallet;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.lang.reflect.Method;

public final class AutoResolveHelper {

    private AutoResolveHelper() {
    }

    public static <TResult> void resolveTask(Task<TResult> task, Activity activity, int requestCode) {
        task.addOnCompleteListener(done -> {
            Intent data = new Intent();
            // On success the intent stays empty, whereas Google Play services' helper writes an
            // AutoResolvableResult such as PaymentData into it.
            int resultCode = Activity.RESULT_OK;
            if (!done.isSuccessful()) {
                resultCode = Activity.RESULT_FIRST_USER;
                data.putExtra(WalletConstants.EXTRA_ERROR_CODE, ((ApiException) done.getException()).getStatusCode());
            }
            try {
                // onActivityResult is protected; the call still reaches the activity's override.
                Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                onActivityResult.setAccessible(true);
                onActivityResult.invoke(activity, requestCode, resultCode, data);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
