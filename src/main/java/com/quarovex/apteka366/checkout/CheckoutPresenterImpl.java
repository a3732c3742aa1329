/*
 * Drives the checkout screen. The constructor attaches the presenter to the view, restart() loads
 * the store details and the buyer's contact data, applyPromocode has the repository recalculate
 * the store order, and createOrder places the order and then runs follow-up work. Repository calls
 * run on the io scheduler and deliver results on the Android main thread. Most subscriptions go
 * into one CompositeSubscription that unsubscribe() clears. The hasClient and promocode fields
 * carry state from one call to the next.
 */
package com.quarovex.apteka366.checkout;

import com.quarovex.apteka366.analytics.AnalyticsEvents;
import com.quarovex.apteka366.data.AppPrefs;
import com.quarovex.apteka366.data.DataRepository;
import com.quarovex.apteka366.repository.model.Order;
import com.quarovex.apteka366.repository.model.OrderCheckItem;
import com.quarovex.apteka366.repository.model.OrderCheckStore;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class CheckoutPresenterImpl implements CheckoutPresenter {
    private final CheckoutView view;
    private final DataRepository repository;
    /**
     * Holds the store, client, stats and order loads so unsubscribe() cancels them together. The
     * store and order requests are also kept singly so that a new request can replace the old one.
     */
    private CompositeSubscription subscriptions;
    private Subscription storeSubscription;
    private Subscription orderSubscription;

    /**
     * Set to true inside loadClient when the session is active, and never reset.
     * isRegisteredClient therefore reports false until restart() has run and the session check has
     * emitted.
     */
    private boolean hasClient = false;
    private long storeId;
    /**
     * Holds the code from the last successful updateStore response. createOrder sends it alongside
     * its own promocode argument.
     */
    private String promocode;
    private AppPrefs clientStore;

    CheckoutPresenterImpl(long storeId, CheckoutView view, DataRepository repository, AppPrefs clientStore) {
        this.storeId = storeId;
        this.view = view;
        this.clientStore = clientStore;
        view.attachView(this);
        this.repository = repository;
        this.subscriptions = new CompositeSubscription();
    }

    private void loadClient() {
        // first() takes only the first session state, so later session changes do not repeat the
        // load. A guest falls back to the buyer info that createOrder saved in prefs. With none
        // saved, the empty Observable completes without calling showClient, which leaves the form
        // blank.
        Subscription s = repository.isSessionActive()
                .first()
                .flatMap(hasSession -> {
                    if (hasSession) {
                        hasClient = true;
                        return repository.getClientProfile().map(c -> new CheckoutClientSection.ClientData(c.getFirstName(), c.getEmail(), c.getPhone()));
                    } else {
                        AppPrefs.BuyerInfo client = clientStore.getBuyerInfo();
                        if (client != null) {
                            return Observable.just(new CheckoutClientSection.ClientData(client.getName(), client.getEmail(), client.getPhone()));
                        } else {
                            return Observable.empty();
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(view::showClient,
                           Throwable::printStackTrace);
        subscriptions.add(s);
    }

    private void loadOrderStats() {
        Subscription s = repository.getOrdersState()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(p -> {
                    // Only a loaded state counts. For orders of 100.0 and 250.5, analytics get a
                    // count of 2, an amount of 350.5, and the current time (formatted for ru-RU)
                    // as the last order date.
                    if (p.second.isLoaded()) {
                        List<Order> orders = p.first;
                        double total = 0.0;

                        for (Order o: orders) {
                            total += o.getAmount();
                        }

                        AnalyticsEvents.setOrdersTotal(orders.size());
                        AnalyticsEvents.setOrdersAmount(total);
                        AnalyticsEvents.setOrdersLastDate(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", new Locale("ru","RU"))
                                .format(new Date().getTime()));
                    }
                });
        subscriptions.add(s);
    }

    private void removeCartItems(List<OrderCheckItem> items) {
        List<Long> ids = new ArrayList<>();

        for (OrderCheckItem item: items) {
            ids.add(item.getId());
        }

        // The repository call runs only for an active session. A guest gets a single null, which
        // the empty subscriber ignores.
        repository.isSessionActive()
                .flatMap(active -> {
                    if (active) {
                        return repository.addItemsToCart(ids);
                    } else {
                        return Observable.just(null);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(r -> {}, Throwable::printStackTrace);
    }

    private void loadStore(long storeId) {
        // Drops the previous store request so repeated restart() calls keep only one store load.
        subscriptions.remove(storeSubscription);
        storeSubscription = repository.getStoreDetails(storeId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> view.showStore(data), Throwable::printStackTrace);
        subscriptions.add(storeSubscription);
    }

    @Override
    public void applyPromocode(String promocode, OrderCheckStore store, String shippingMethod) {
        this.promocode = promocode;

        view.setLoading(true);

        repository.updateStore(promocode, store, shippingMethod)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    // The server's code replaces the typed one, so createOrder later sends the
                    // code that was accepted.
                    this.promocode = data.getPromocode();

                    view.setLoading(false);
                    view.showPromocodeApplied(data);
                }, e -> {
                    view.setLoading(false);
                    view.showLoadError(e);
                });
    }

    @Override
    public boolean isRegisteredClient() {
        return hasClient;
    }

    @Override
    public void createOrder(long storeId, Long deliveryId, String shippingMethod, String paymentMethod,
                            String name, String phone, String email, List<OrderCheckItem> items,
                            String payload, String promocode) {
        view.setLoading(true);
        // Saved before the request is sent, so loadClient can prefill a later guest checkout even
        // if this order fails.
        clientStore.setBuyerInfo(new AppPrefs.BuyerInfo(name, email, phone));

        // remove() also unsubscribes the previous order request, so only the latest response
        // reaches the view.
        subscriptions.remove(orderSubscription);
        List<OrderCheckItem> itemList = new ArrayList<>();

        // Gift items are not sent with the order
        for (OrderCheckItem item: items) {
            if (!item.isGift()) {
                itemList.add(item);
            }
        }

        // Sends both the code confirmed by applyPromocode and the caller's promocode argument. The
        // list without gift items is also what removeCartItems uses later.
        orderSubscription = repository.placeOrder(storeId, deliveryId, shippingMethod, paymentMethod, name, phone, email, itemList, this.promocode, payload, promocode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(r -> {
                    view.setLoading(false);
                    view.showOrder(r.getItems().get(0));
                    // After success, the push token is registered again, the cart step runs for
                    // the items that were sent, and order stats are reloaded for analytics.
                    repository.registerPushToken(false).subscribe();
                    removeCartItems(itemList);
                    loadOrderStats();
                }, e -> {
                    view.setLoading(false);
                    view.showOrderError(e);
                });
        subscriptions.add(orderSubscription);
    }

    @Override
    public void unsubscribe() {
        // clear() unsubscribes everything but keeps the composite usable, so restart() can start
        // loads again.
        subscriptions.clear();
    }

    @Override
    public void restart() {
        // Must be called again after unsubscribe() to resume loading. loadStore replaces its own
        // earlier request, but loadClient adds a new subscription on each call.
        loadStore(storeId);
        loadClient();
    }
}
