package com.quarovex.apteka366.cancel_order;

import com.quarovex.apteka366.Subscription2;

/**
 * Presenter contract. The comment may be null when the user left it empty.
 */
public interface CancelOrderPresenter extends Subscription2 {

    void cancelOrder(String userComment);
}
