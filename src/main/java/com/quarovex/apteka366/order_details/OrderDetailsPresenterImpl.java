/*
 * Loads one order, its line items and its store for the details screen, and checks whether the
 * ordered items are still available, putting those that are into the cart. restart starts three
 * separate loads on background threads, and each delivers to the view on the main thread. Every
 * subscription goes into one composite, so unsubscribe stops them all together. The item list from
 * loadItems is cached in a field, and checkItemsAvailable relies on that cache, doing nothing
 * until the items have arrived.
 */
package com.quarovex.apteka366.order_details;

import android.util.Pair;

import com.quarovex.apteka366.data.DataRepository;
import com.quarovex.apteka366.repository.model.Item;
import com.quarovex.apteka366.repository.model.OrderItem;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class OrderDetailsPresenterImpl implements OrderDetailsPresenter {
    private final DataRepository repository;
    private final OrderDetailsView view;
    private long orderId;
    private long storeId;
    private CompositeSubscription subscriptions;
    /**
     * Kept apart from the composite so that a repeated check or load can remove its previous
     * subscription before starting a new one.
     */
    private Subscription availabilitySubscription;
    private Subscription itemsSubscription;
    /**
     * Null until loadItems delivers; checkItemsAvailable treats null as not loaded yet.
     */
    private List<OrderItem> items = null;
    /**
     * Starts true; the availability check only ever sets it to false.
     */
    private boolean available = true;


    /**
     * Registers itself with the view at once but starts no loading; restart does that.
     */
    OrderDetailsPresenterImpl(long orderId, long storeId, OrderDetailsView view, DataRepository repository) {
        this.orderId = orderId;
        this.storeId = storeId;
        this.view = view;
        view.attachView(this);
        this.repository = repository;
        subscriptions = new CompositeSubscription();
    }


    private void loadItems() {
        // Removing a subscription from a CompositeSubscription also unsubscribes it, so a second
        // restart does not leave two item loads running.
        subscriptions.remove(itemsSubscription);
        // first takes only the first emitted list, so later repository changes do not replace the
        // cached items.
        itemsSubscription = repository.getOrderItems(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .first()
                .subscribe(items -> {
                    OrderDetailsPresenterImpl.this.items = items;
                    view.showItems(items);
                }, Throwable::printStackTrace);
        subscriptions.add(itemsSubscription);
    }

    /**
     * Takes only the first city, then reacts to every later emission of that city's stores or
     * store states; combineLatest waits until both sources have emitted once. The pair itself is
     * ignored, and each emission starts a fresh loadStore.
     */
    private void loadStores() {
        // The store is reloaded whenever the city's stores or their state change
        subscriptions.add(repository.getCity()
                .first()
                .flatMap(city -> Observable.combineLatest(
                        repository.getStores(city.getId()),
                        repository.getStates("stores"),
                        Pair::new)
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(state -> loadStore(), Throwable::printStackTrace));
    }

    /**
     * Unlike loadItems there is no first here, so the view is shown every order the repository
     * emits for this id.
     */
    private void loadOrder() {
        Subscription orderSubscription = repository.getOrderById(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(view::showOrder, Throwable::printStackTrace);
        subscriptions.add(orderSubscription);
    }

    @Override
    public void checkItemsAvailable() {
        // Called before loadItems has delivered, the check is skipped and the view hears nothing.
        if (items == null) return;

        // Gift lines are left out, so an order made up only of gifts asks for an empty id list.
        List<Long> itemsIds = new ArrayList<>();

        for (OrderItem item : items) {
            if (!item.isGift()) {
                itemsIds.add(item.getItemId());
            }
        }

        // Same removal as in loadItems, so repeated checks do not stack up.
        subscriptions.remove(availabilitySubscription);
        availabilitySubscription = repository.loadItemsByIds(itemsIds)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(Throwable::printStackTrace)
                .subscribe(items -> {
                    // An empty result marks the order unavailable, as when the repository returns
                    // no items for the ids.
                    if (items.size() == 0) {
                        available = false;
                    }
                    // Available items are put into the cart with the ordered quantity
                    for (Item item : items) {
                        if (item.isAvailable()) {
                            // The quantity comes from the cached order line with the same id. The
                            // last matching line wins, and an item with no line keeps 0. The
                            // double is truncated to int, so 2.7 becomes 2.
                            double quantity = 0;
                            for (int i = 0; i < OrderDetailsPresenterImpl.this.items.size(); i++) {
                                if (item.getId() == OrderDetailsPresenterImpl.this.items.get(i).getItemId()) {
                                    quantity = OrderDetailsPresenterImpl.this.items.get(i).getQuantity();
                                }
                            }
                            repository.updateCartItem(item.getId(), (int) quantity).subscribe(() -> {
                            }, Throwable::printStackTrace);
                        } else {
                            available = false;
                        }
                    }
                    // Reported once per result, after every returned item has been handled.
                    view.showAvailability(available);
                }, Throwable::printStackTrace);

        subscriptions.add(availabilitySubscription);
    }

    @Override
    public void unsubscribe() {
        // Clear keeps the composite usable, so restart can start the loads again after a resume.
        subscriptions.clear();
    }

    @Override
    public void restart() {
        // The three loads run independently; only loadItems fills the cache that
        // checkItemsAvailable needs.
        loadOrder();
        loadItems();
        loadStores();
    }

    /**
     * Shows the store fixed at construction by storeId; each call adds a new subscription that
     * stays in the composite until unsubscribe.
     */
    public void loadStore() {
        Subscription subscription = repository.getStoreById(storeId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(view::showStore, Throwable::printStackTrace);
        subscriptions.add(subscription);
    }

}
