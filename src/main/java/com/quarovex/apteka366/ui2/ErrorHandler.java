/*
 * Turns errors from network calls into text and dialogs for the user. getErrorMessage chooses a
 * string resource by exception type. For an HTTP 500 it instead returns the server's message read
 * from the JSON error body. The dialog methods show that text in an alert. showErrorWithRetry
 * instead shows the full-screen connection dialog for IOExceptions, and its button calls the
 * caller's retry.
 */
package com.quarovex.apteka366.ui2;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.quarovex.apteka366.R;
import com.quarovex.apteka366.api.response.ApiError;

import java.io.IOException;
import java.net.SocketTimeoutException;

import retrofit2.HttpException;
import retrofit2.Response;

import rx.Observable;
import rx.functions.Func1;

public class ErrorHandler {

    public static String getErrorMessage(Context context, Throwable e) {

        int stringResId = R.string.error_unknown;

        // Without a context no resource can be read, so a fixed fallback string is returned.
        if (context != null) {
            // SocketTimeoutException is an IOException, so it must be tested first to get the
            // timeout message rather than the network one.
            if (e instanceof SocketTimeoutException) {
                stringResId = R.string.error_timeout;
            } else if (e instanceof IOException) {
                stringResId = R.string.error_network;
            } else if (e instanceof HttpException) {
                HttpException he = (HttpException) e;
                int code = he.code();
                Response body = he.response();
                // Only a 500 that has a response is parsed as ApiError. For example, a 404 gives
                // the not-available message, and JSON that parses to null gives an empty string.
                if (code == 500 && body != null) {
                    try {
                        // The server's message is returned as it is, without the resource lookup.
                        ApiError apiError = new Gson().fromJson(body.errorBody().charStream(), ApiError.class);
                        return apiError == null ? "" : apiError.getMessage();
                    } catch (JsonParseException parseError) {
                        stringResId = R.string.error_not_available;
                    }
                } else {
                    stringResId = R.string.error_not_available;
                }
            }

            return context.getString(stringResId);
        }

        return "Ошибка";
    }

    public static String getErrorName(Throwable e) {

        String errName = "Unknown";

        // Uses the same check order as getErrorMessage, so timeouts get their own label.
        if (e instanceof SocketTimeoutException) {
            errName = "SocketTimeoutException";
        } else if (e instanceof IOException) {
            errName = "IOException";
        } else if (e instanceof HttpException) {
            errName = "HttpException";
        }

        return errName;
    }

    public static Boolean isNetworkError(Throwable e) {
        // Timeouts count here too, since SocketTimeoutException is an IOException.
        return (e instanceof IOException);
    }

    public static void showMessageDialog(Context context, ApiError apiError) {
        if (context != null) {
            AlertDialog.Builder alert = new AlertDialog.Builder(context, R.style.DialogTheme);
            String message = apiError.getMessage();
            alert.setMessage(message);
            alert.setPositiveButton(android.R.string.ok, (dialog, whichButton) -> dialog.dismiss());
            // This dialog has no dismiss callback.
            alert.setOnDismissListener(null);
            alert.show();
        }
    }

    public static void showErrorDialog(Context context, Throwable e) {
        showErrorDialogOnDismiss(context, e, null);
    }

    public static void showErrorDialogOnDismiss(Context context, Throwable e, DialogInterface.OnDismissListener dismissListener) {
        if (context != null) {
            AlertDialog.Builder alert = new AlertDialog.Builder(context, R.style.DialogTheme);
            String errorMessage = getErrorMessage(context, e);
            alert.setMessage(errorMessage);
            alert.setPositiveButton(android.R.string.ok, (dialog, whichButton) -> dialog.dismiss());
            alert.setOnDismissListener(dismissListener);
            alert.show();
        }
    }


    public static void showErrorWithRetry(FragmentActivity context, Throwable throwable, Retry retry) {
        // flatMap shows the dialog and switches to its retry subject, so retry.retry() runs once
        // for each press of the dialog's button.
        if (isNetworkError(throwable)) {
            Observable.just(throwable)
                    .flatMap((Func1<Throwable, Observable<Void>>) throwable1 -> {
                        NoInternetDialogFragment instance = NoInternetDialogFragment.withError(throwable1);
                        // The dialog is shown under the tag "dialog" in the activity's support
                        // fragment manager.
                        instance.show(context.getSupportFragmentManager(), "dialog");
                        return instance.getRetrySubject();
                    })
                    .subscribe(aVoid -> retry.retry());


        } else {
            showErrorDialog(context, throwable);
        }
    }

    public interface Retry {
        void retry();
    }

}
