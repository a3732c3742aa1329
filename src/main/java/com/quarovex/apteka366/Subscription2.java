package com.quarovex.apteka366;

/**
 * Handle returned by SubscriptionProvider.createSubscription.
 */
public interface Subscription2 {
    void unsubscribe();

    /**
     * Starts the screen's loads again; called when the screen resumes and on retry.
     */
    void restart();
}
