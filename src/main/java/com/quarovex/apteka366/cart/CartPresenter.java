/*
 * Declares the cart actions a view can ask of its presenter: change an item's quantity, flip a
 * favourite, or empty the cart.
 */
package com.quarovex.apteka366.cart;

import com.quarovex.apteka366.Presenter;
import com.quarovex.apteka366.repository.model.Item;

public interface CartPresenter extends Presenter {
    void updateQuantity(long id, int quantity);

    void toggleFavorite(Item item);

    void clearCart();
}
