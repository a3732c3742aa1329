/*
 * Drives the cart screen. Each load asks the repository for data on the io scheduler, switches to
 * the main thread and pushes the result into the CartView. restart() is the entry point: it starts
 * the summary, minimum-sum and related-item loads and a database reset, and unsubscribe() cancels
 * the tracked loads. The item list and the CartSummary totals come from one stream. Each quantity
 * change or cart clear reloads that stream when its repository call completes.
 */
package com.quarovex.apteka366.cart;

import com.quarovex.apteka366.data.DataRepository;
import com.quarovex.apteka366.repository.model.CartSummary;
import com.quarovex.apteka366.repository.model.FavoriteItem;
import com.quarovex.apteka366.repository.model.Item;
import com.quarovex.apteka366.repository.model.Parameter;

import androidx.core.util.ObjectsCompat;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class CartPresenterImpl implements CartPresenter {
    private final CartView view;
    private DataRepository repository;
    /**
     * Holds the load subscriptions so unsubscribe() can cancel them together; clear() leaves the
     * composite usable for the next restart().
     */
    private CompositeSubscription subscriptions;
    /**
     * The current item-and-summary subscription, kept apart from the others so a reload can drop
     * the previous one.
     */
    private Subscription summarySubscription;

    CartPresenterImpl(CartView view, DataRepository repository) {
        this.view = view;
        this.repository = repository;
        view.attachView(this);
        this.subscriptions = new CompositeSubscription();
    }


    private void loadSummary() {
        // Removing the old subscription from the composite unsubscribes it, so reloads after each
        // quantity change don't leave several streams updating the view.
        subscriptions.remove(summarySubscription);
        view.setLoadingVisible(true);
        summarySubscription = repository.getAllItems()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(items -> {
                    view.showItems(items);

                    // quantity counts list entries, not units; the money and bonus totals are each
                    // weighted by the item's quantity in cart.
                    int quantity = 0;
                    double regularPrice = 0;
                    double customPrice = 0;
                    double bonuses = 0;

                    // regular sum, and the sum taking the crossed-out price where the item has one
                    for (Item item: items) {
                        quantity++;
                        double price = item.getPrice();
                        double crossedPrice = item.getCrossedPrice();
                        regularPrice += price * item.getQuantityInCart();
                        customPrice += (item.hasCrossedPrice() ? crossedPrice : price) * item.getQuantityInCart();
                        bonuses += item.getBonuses() * item.getQuantityInCart();
                    }

                    // Example: a single item priced 100 with crossed price 120 and quantity 2
                    // gives regularPrice 200 and customPrice 240, so 40 is passed as the
                    // difference; an item without a crossed price adds nothing to that difference.
                    view.showSummary(new CartSummary(quantity, regularPrice, customPrice - regularPrice, items.size(), bonuses));
                }, error -> {
                    view.setLoadingVisible(false);
                    view.showError(error);
                    error.printStackTrace();
                });
        subscriptions.add(summarySubscription);
    }

    private void loadMinSum() {
        subscriptions.add(repository.getParams()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(parameters -> {
                    // Starts at 0, so the view gets 0 when no parameter matches; if several match,
                    // the last one's value wins, e.g. "500" becomes 500.0.
                    double minSum = 0;
                    for (Parameter p: parameters) {
                        if (ObjectsCompat.equals(p.getKey(), "ORDER_MIN_SUM")) {
                            minSum = Double.parseDouble(p.getValue());
                        }
                    }
                    view.showMinSum(minSum);
                }, Throwable::printStackTrace));
    }

    private void loadItems() {
        subscriptions.add(repository.getRelatedItems()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(view::showRelatedItems, Throwable::printStackTrace));
    }

    @Override
    public void updateQuantity(long id, int quantity) {
        // This call isn't added to subscriptions, so unsubscribe() doesn't cancel it; on
        // completion it reloads the item list and summary.
        repository.updateCartItem(id, quantity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::loadSummary, Throwable::printStackTrace);
    }

    @Override
    public void toggleFavorite(Item item) {
        List<FavoriteItem> items = new ArrayList<>();
        // Sends the item's current isFavorite value as held by the Item passed in; the presenter
        // doesn't change that value itself.
        items.add(new FavoriteItem(item.getId(), item.isFavorite()));

        repository.saveFavoriteItems(items, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ignored -> {}, Throwable::printStackTrace);
    }

    @Override
    public void clearCart() {
        // Tracked like the loads; on completion the summary reloads, and a failure is shown
        // through the view.
        subscriptions.add(repository.clearCart()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::loadSummary, error -> {
                    view.showError(error);
                    error.printStackTrace();
                }));
    }

    public void syncCart() {
        // There is no observeOn here because neither callback touches the view, so both may run on
        // the io thread.
        repository.resetDatabase()
                .subscribeOn(Schedulers.io())
                .subscribe(() -> {}, Throwable::printStackTrace);
    }

    @Override
    public void unsubscribe() {
        subscriptions.clear();
    }

    @Override
    public void restart() {
        // These calls only set the start order; the four requests run independently and may finish
        // in any order.
        loadSummary();
        loadMinSum();
        loadItems();
        syncCart();
    }
}
