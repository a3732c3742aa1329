package com.quarovex.apteka366;

import android.content.Context;

/**
 * Implemented by fragments; BaseStatusBarActivity calls createSubscription when such a fragment is
 * attached.
 */
public interface SubscriptionProvider {
    Subscription2 createSubscription(Context ctx);
}
