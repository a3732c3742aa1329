/*
 * Implements the rating presenter by writing the reminder date through the repository's
 * setLastSync. It registers itself with the view in its constructor, and unsubscribe clears its
 * composite subscription.
 */
package com.quarovex.apteka366.rate_app;

import com.quarovex.apteka366.data.DataRepository;

import java.util.Date;

import rx.subscriptions.CompositeSubscription;

public class RateAppPresenterImpl implements RateAppPresenter{

    private final DataRepository settings;
    private final CompositeSubscription subscriptions;

    RateAppPresenterImpl(RateAppView view, DataRepository settings){

        // The view is given the presenter before the fields below are assigned; the fragment only
        // stores the reference, so nothing reads them early.
        view.attachView(this);
        this.settings = settings;
        this.subscriptions = new CompositeSubscription();
    }

    @Override
    public void remindLater(Date date) {
        settings.setLastSync(date);
    }

    @Override
    public void unsubscribe() {
        subscriptions.clear();
    }

    @Override
    public void restart() {

    }
}
