/*
 * Screen contract the cart presenter pushes results into: related items, the cart summary, errors
 * and the minimum order sum, alongside the list and loading calls it inherits.
 */
package com.quarovex.apteka366.cart;

import com.quarovex.apteka366.ListView;
import com.quarovex.apteka366.repository.model.CartSummary;
import com.quarovex.apteka366.repository.model.Item;

import java.util.List;

public interface CartView extends ListView<Item, CartPresenter> {
    void showRelatedItems(List<Item> items);

    void showSummary(CartSummary summary);

    void showError(Throwable error);

    void showMinSum(double minSum);
}
