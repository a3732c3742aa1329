/*
 * Used with retryWhen. Each error from the source arrives on attempts, and the returned stream
 * either emits after the delay, which makes retryWhen resubscribe, or fails with that same error,
 * which ends the sequence.
 */
package com.quarovex.apteka366.rx;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;

/**
 * For retryWhen: resubscribes after a failure, a second apart, and passes the error on once the
 * retries are used up.
 */
public class RetryWithDelay implements Func1<Observable<? extends Throwable>, Observable<?>> {

    private static final int MAX_RETRIES = 2;
    private static final long DELAY_MILLIS = 1000;

    /**
     * Counts over the instance's whole life and is never reset. One instance therefore allows two
     * retries in total, and the third error passes through even if it comes from a later
     * subscription.
     */
    private int retryCount;

    @Override
    public Observable<?> call(Observable<? extends Throwable> attempts) {
        return attempts.flatMap(throwable -> {
            if (++retryCount <= MAX_RETRIES) {
                return Observable.timer(DELAY_MILLIS, TimeUnit.MILLISECONDS);
            }
            return Observable.error(throwable);
        });
    }
}
