/*
 * Presenter contract for cancelling an order with an optional user comment.
 */
package com.quarovex.apteka366.cancel_order;

import com.quarovex.apteka366.Presenter;

public interface CancelOrderPresenter extends Presenter {

    void cancelOrder(String userComment);
}
