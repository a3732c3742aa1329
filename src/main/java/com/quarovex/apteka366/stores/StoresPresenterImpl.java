/*
 * Loads cities, then the current city, then that city's stores in a chain, doing repository work
 * on the io scheduler and pushing each result to the StoresView on the main thread. loadCities
 * shows the cities and calls reload. reload fetches the current city, shows it and calls
 * loadStores with its id. setFavorite saves the flag for a single store. Every subscription lives
 * in one CompositeSubscription, so unsubscribe can cancel them all at once.
 */
package com.quarovex.apteka366.stores;

import com.quarovex.apteka366.ListPresenter;
import com.quarovex.apteka366.data.DataRepository;
import com.quarovex.apteka366.repository.model.FavoriteStore;
import com.quarovex.apteka366.repository.model.Store;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class StoresPresenterImpl extends ListPresenter<Store> implements StoresPresenter {
    private final StoresView view;
    private final DataRepository interactor;
    private final CompositeSubscription subscriptions;

    private Subscription storesSubscription;
    private Subscription citiesSubscription;
    private Subscription favoriteSubscription;

    StoresPresenterImpl(StoresView view, DataRepository route) {
        super(view);
        this.view = view;
        this.view.attachView(this);
        this.interactor = route;
        this.subscriptions = new CompositeSubscription();
    }

    @Override
    public void onReady() {
    }

    @Override
    public void restart() {
    }

    @Override
    public void unsubscribe() {
        // On the composite, clear cancels the current work but still accepts later adds, so loads
        // can start again afterwards.
        subscriptions.clear();
    }

    @Override
    public void loadCities() {
        view.setLoadingVisible(true);
        // Removing a subscription from the composite also unsubscribes it, so a new call cancels a
        // cities load that is still in flight.
        subscriptions.remove(citiesSubscription);
        citiesSubscription = interactor.getCities()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(cities -> {
                    view.showCities(cities);
                    reload();
                }, throwable -> {
                    throwable.printStackTrace();
                    // On error only the loading indicator is hidden; the success path does not
                    // touch the indicator here.
                    view.setLoadingVisible(false);
                });
        subscriptions.add(citiesSubscription);
    }

    @Override
    public void reload() {
        Subscription subscription = interactor.getCity()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(city -> {
                    view.showCity(city);
                    loadStores(city.getId());
                }, Throwable::printStackTrace);
        subscriptions.add(subscription);
    }

    @Override
    public void loadStores(long cityId) {
        // Cancels the previous store load, so switching cities quickly delivers only the last
        // city's stores.
        subscriptions.remove(storesSubscription);
        view.setLoadingVisible(true);

        storesSubscription = interactor.getStores(cityId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(view::showItems, throwable -> {
                    throwable.printStackTrace();
                    view.setLoadingVisible(false);
                });
        subscriptions.add(storesSubscription);
    }

    @Override
    public void setFavorite(long storeId, boolean favorite) {
        // Cancels a save still pending from the previous call before starting this one.
        subscriptions.remove(favoriteSubscription);

        List<FavoriteStore> favoriteStores = new ArrayList<>();
        favoriteStores.add(new FavoriteStore(storeId, favorite));

        favoriteSubscription = interactor.saveFavoriteStores(favoriteStores, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                }, Throwable::printStackTrace);
        subscriptions.add(favoriteSubscription);
    }
}
