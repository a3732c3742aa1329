/*
 * When the snackbar is dismissed, sets the captured item's cart quantity to 0 through the
 * fragment's presenter, unless the shared flag shows the user undid it.
 */
package com.quarovex.apteka366.cart;

import com.google.android.material.snackbar.Snackbar;
import com.quarovex.apteka366.repository.model.Item;

class UndoSnackbarCallback extends Snackbar.Callback {
    final CartFragment cartFragment;
    /**
     * Single-element array shared with the creator, so a change made to it after construction is
     * seen here.
     */
    final boolean[] undone;
    final Item item;

    UndoSnackbarCallback(CartFragment cartFragment, boolean[] undone, Item item) {
        this.cartFragment = cartFragment;
        this.undone = undone;
        this.item = item;
    }

    @Override
    public void onDismissed(Snackbar transientBottomBar, int event) {
        // Runs for every dismiss event; the event code isn't checked.
        if (!undone[0]) {
            cartFragment.presenter.updateQuantity(item.getId(), 0);
        }
    }
}
