/*
 * Runs the cancel request for one order on an IO thread and reports progress, success or failure
 * to the view on the main thread. Each request's subscription goes into one CompositeSubscription,
 * which unsubscribe clears.
 */
package com.quarovex.apteka366.cancel_order;

import com.quarovex.apteka366.data.DataRepository;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class CancelOrderPresenterImpl implements CancelOrderPresenter {

    private final CancelOrderView view;
    private final CompositeSubscription subscriptions;

    private long orderId;
    private final DataRepository repository;

    CancelOrderPresenterImpl(long id, CancelOrderFragment cancelFragment, DataRepository repository) {
        this.orderId = id;
        this.view = cancelFragment;
        this.repository = repository;

        // Registers itself with the view at once, which is how the fragment receives its presenter
        // reference.
        view.attachView(this);

        subscriptions = new CompositeSubscription();
    }

    @Override
    public void restart() {

    }

    @Override
    public void cancelOrder(String comment) {
        // Progress is switched on here and off in both the success and the error callback, so it
        // goes off whichever way the request ends.
        view.showProgress(true);
        // This subscription is added to the composite, so unsubscribe stops an in-flight request.
        subscriptions.add(repository.getOrder(orderId, comment)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        result -> {
                            view.showProgress(false);
                            view.showCancelSuccess();
                        },
                        throwable -> {
                            view.showProgress(false);
                            view.showError(throwable);
                        }));
    }

    @Override
    public void unsubscribe() {
        // clear, unlike unsubscribing the composite itself, leaves it usable, so a later
        // cancelOrder can still add a new subscription.
        subscriptions.clear();
    }
}
