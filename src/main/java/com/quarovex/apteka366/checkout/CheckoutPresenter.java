/*
 * Contract for the checkout screen's presenter: applying a promocode to a store order, reporting
 * whether the buyer is a logged-in client, and placing the order. Release of subscriptions comes
 * from Presenter.
 */
package com.quarovex.apteka366.checkout;

import com.quarovex.apteka366.Presenter;
import com.quarovex.apteka366.repository.model.OrderCheckItem;
import com.quarovex.apteka366.repository.model.OrderCheckStore;

import java.util.List;

/**
 * Presenter for the checkout screen. Its subscriptions are released through Presenter.
 */
public interface CheckoutPresenter extends Presenter {

    void applyPromocode(String promocode, OrderCheckStore store, String shippingMethod);

    boolean isRegisteredClient();

    void createOrder(long storeId, Long deliveryId, String shippingMethod, String paymentMethod,
                     String name, String phone, String email, List<OrderCheckItem> items,
                     String payload, String promocode);
}
