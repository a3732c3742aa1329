/*
 * Each method wraps an AlertDialog in Observable.create, so every subscription builds and shows
 * its own dialog. The dismiss listener emits the answer and completes, and the subscriber's
 * unsubscribe hook dismisses the dialog. Subscribe on the main thread, because show() creates UI.
 */
package com.quarovex.apteka366.rx;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import rx.Observable;
import rx.subscriptions.Subscriptions;

/**
 * Dialogs as observables: each emits the user's answer once and completes; unsubscribing closes
 * the dialog.
 */
public class DialogObservables {

    /**
     * A message with an OK button; emits value when it is closed.
     */
    public static Observable<Boolean> showMessage(Context context, String message, boolean value) {
        return Observable.create(subscriber -> {
            AlertDialog dialog = new AlertDialog.Builder(context)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, null)
                    .setOnDismissListener(d -> {
                        // Every way of closing the dialog ends here and emits value: the OK
                        // button, back, or a touch outside.
                        subscriber.onNext(value);
                        subscriber.onCompleted();
                    })
                    .show();
            subscriber.add(Subscriptions.create(dialog::dismiss));
        });
    }

    public static Observable<Boolean> showMessageRes(Context context, int messageRes) {
        // Emits true when the dialog is closed.
        return showMessage(context, context.getString(messageRes), true);
    }

    public static Observable<Boolean> showMessageResValue(Context context, int messageRes, boolean value) {
        return showMessage(context, context.getString(messageRes), value);
    }

    /**
     * Emits true for the positive button, false for the negative one or when cancelled.
     */
    public static Observable<Boolean> showChoiceDialog(Context context, String message, int positiveRes, int negativeRes) {
        return Observable.create(subscriber -> {
            // A one-element array, because the click lambda cannot assign a captured local. It
            // starts as false, so closing by back or by a touch outside reports false.
            boolean[] answer = {false};
            AlertDialog dialog = new AlertDialog.Builder(context)
                    .setMessage(message)
                    .setPositiveButton(positiveRes, (d, which) -> answer[0] = true)
                    .setNegativeButton(negativeRes, null)
                    .setOnDismissListener(d -> {
                        subscriber.onNext(answer[0]);
                        subscriber.onCompleted();
                    })
                    .show();
            subscriber.add(Subscriptions.create(dialog::dismiss));
        });
    }

    public static Observable<Boolean> showConfirmDialog(Context context, String message, int positiveRes, int negativeRes) {
        // The same dialog as showChoiceDialog, under another name.
        return showChoiceDialog(context, message, positiveRes, negativeRes);
    }
}
