/*
 * Loads the client profile from DataRepository on an io thread and delivers it on the main thread
 * to showClient, or delivers the error to showError. Each restart replaces the previous load, and
 * unsubscribe cancels whatever is pending.
 */
package com.quarovex.apteka366.bonus_card;

import com.quarovex.apteka366.data.DataRepository;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class BonusCardPresenterImpl implements BonusCardPresenter {

    private final BonusCardView view;
    private final DataRepository repository;
    private final CompositeSubscription subscriptions;

    /**
     * The current load is tracked so the next restart can remove it from the composite, which also
     * unsubscribes it, before starting another.
     */
    private Subscription loadSubscription;

    /**
     * Takes the concrete fragment and hands itself to it through attachView before the
     * subscriptions exist.
     */
    BonusCardPresenterImpl(BonusCardFragment view, DataRepository repository) {
        this.view = view;
        this.repository = repository;
        this.view.attachView(this);
        subscriptions = new CompositeSubscription();
    }

    @Override
    public void unsubscribe() {
        // Unlike unsubscribe on the composite, clear leaves it able to accept new subscriptions,
        // so the next restart can add a load again.
        subscriptions.clear();
    }

    @Override
    public void restart() {
        loadClient();
    }


    private void loadClient() {
        view.showLoading(true);
        subscriptions.remove(loadSubscription);
        subscriptions.add(loadSubscription = repository.getClientProfile()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(view::showClient, e -> {
                    e.printStackTrace();
                    view.showError(e);
                }));
    }
}
