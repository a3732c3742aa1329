/*
 * Polls the repository for order states while the screen is subscribed and passes each result to
 * ListPresenter's onItemsLoadedWithState on the main thread. subscribe and restart both go through
 * startPolling, which replaces any running poll. unsubscribe clears every subscription held in the
 * CompositeSubscription.
 */
package com.quarovex.apteka366.orders;

import com.quarovex.apteka366.ListPresenter;
import com.quarovex.apteka366.data.DataRepository;
import com.quarovex.apteka366.repository.model.Order;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class OrdersPresenterImpl extends ListPresenter<Order> implements OrdersPresenter {

    private final DataRepository repository;
    private final OrdersView view;
    private CompositeSubscription subscriptions;
    private Subscription subscription;

    OrdersPresenterImpl(OrdersView view, DataRepository repository) {
        super(view);
        this.view = view;
        // The presenter registers itself with the view before any polling starts.
        view.attachView(this);
        this.repository = repository;
        subscriptions = new CompositeSubscription();
    }


    @Override
    public void subscribe() {
        startPolling();
    }

    @Override
    public void restart() {
        startPolling();
    }

    @Override
    public void unsubscribe() {
        // clear unsubscribes everything but leaves the composite usable, so a later subscribe or
        // restart can add a new poll.
        subscriptions.clear();
    }

    public void startPolling() {

        // RxJava's CompositeSubscription.remove also unsubscribes the removed poll, so a restart
        // never leaves two polls running. On the first call the field is still null and nothing is
        // removed.
        subscriptions.remove(subscription);
        // The interval fires immediately and then every 10 seconds. switchMap cancels a request
        // that is still running when the next tick arrives, so a request taking 12 seconds is
        // dropped at the 10-second tick. Request errors are printed and replaced with an empty
        // stream, so a failed request does not stop the polling.
        subscription = Observable.interval(0L, 10L, TimeUnit.SECONDS)
                .switchMap(tick -> repository.getOrdersState()
                        .doOnError(Throwable::printStackTrace)
                        .onErrorResumeNext(Observable.empty()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onItemsLoadedWithState,
                        Throwable::printStackTrace);
        subscriptions.add(subscription);

    }

}
