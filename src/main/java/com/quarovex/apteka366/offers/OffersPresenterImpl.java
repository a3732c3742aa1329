/*
 * Loads the offer list from the repository off the main thread and delivers each result on the
 * main thread to the list handling inherited from ListPresenter.
 */
package com.quarovex.apteka366.offers;

import com.quarovex.apteka366.ListPresenter;
import com.quarovex.apteka366.data.DataRepository;
import com.quarovex.apteka366.repository.model.Offer;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class OffersPresenterImpl extends ListPresenter<Offer> implements OffersPresenter {

    private final DataRepository offersSource;

    private CompositeSubscription subscriptions;
    private Subscription subscription;

    OffersPresenterImpl(OffersView view, DataRepository source) {
        super(view);
        view.attachView(this);
        offersSource = source;
        subscriptions = new CompositeSubscription();
    }

    @Override
    public void unsubscribe() {
        // clear unsubscribes every load but keeps the composite usable, so a later restart can add
        // a new one.
        subscriptions.clear();
    }

    @Override
    public void restart() {
        loadOffers();
    }

    private void loadOffers() {
        // Removing the previous subscription also unsubscribes it, so repeated restarts leave only
        // the newest load running.
        subscriptions.remove(subscription);
        subscription = offersSource.getOffersState()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onItemsLoadedWithState, Throwable::printStackTrace);
        subscriptions.add(subscription);
    }


}
