package com.quarovex.apteka366;

/**
 * Handle returned by SubscriptionProvider.createSubscription.
 */
public interface Subscription2 {
    void unsubscribe();
    void cancel();
}
