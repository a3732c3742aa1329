/*
 * Loads the city list from the repository for the picker view. The work runs on the IO scheduler,
 * and results arrive on the Android main thread at ListPresenter's onItemsLoaded. Only the latest
 * load is kept, and errors are printed, not shown.
 */
package com.quarovex.apteka366.stores_faset;

import com.quarovex.apteka366.ListPresenter;
import com.quarovex.apteka366.data.DataRepository;
import com.quarovex.apteka366.repository.model.City;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class StoresFasetPresenterImpl extends ListPresenter<City> implements StoresFasetPresenter {
    private final StoresFasetView view;
    private final DataRepository repository;
    private CompositeSubscription subscriptions;
    private Subscription subscription;

    public StoresFasetPresenterImpl(StoresFasetView view, DataRepository repository) {
        super(view);
        this.view = view;
        // Registers itself with the view during construction, so the view holds this presenter
        // before the constructor returns.
        view.attachView(this);
        this.repository = repository;
        subscriptions = new CompositeSubscription();
    }


    public void loadCities() {
        // Cancels and removes the previous load before starting a new one, so repeated restarts
        // keep at most one active request.
        subscriptions.remove(subscription);
        subscription = repository.getCities()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onItemsLoaded, Throwable::printStackTrace);
        subscriptions.add(subscription);
    }

    @Override
    public void unsubscribe() {
        // clear() unsubscribes everything but leaves the composite usable, so a later restart can
        // add to it again.
        subscriptions.clear();
    }

    @Override
    public void restart() {
        // restart() starts a fresh load; the fragment calls it on resume.
        loadCities();
    }
}
