/*
 * Drives the home screen. restart starts several loads from DataRepository and reads settings from
 * ApiService, and each result is handed to HomeView on the Android main thread. Every stream is
 * added to one CompositeSubscription, so unsubscribe stops them all at once, and a later restart
 * can begin them again. Orders are polled every ten seconds, the other loads run once per restart,
 * and the city is read directly from settings with no stream.
 */
package com.quarovex.apteka366.home;

import com.quarovex.apteka366.config.ApiService;
import com.quarovex.apteka366.data.DataRepository;
import com.quarovex.apteka366.repository.model.Client;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class HomePresenterImpl implements HomePresenter {

    private final HomeView view;
    private CompositeSubscription subscriptions;
    private DataRepository repository;
    private ApiService settings;

    /**
     * attachView runs before subscriptions is created, so the view must not call restart or
     * loadClient from inside attachView.
     */
    HomePresenterImpl(HomeView view, DataRepository repository, ApiService settings) {
        this.view = view;
        this.repository = repository;
        this.settings = settings;
        this.view.attachView(this);
        this.subscriptions = new CompositeSubscription();
    }

    // Reloads the orders every 10 seconds
    private void loadOrdersPeriodically() {
        // The first tick fires at once. switchMap drops a still-running getOrdersAll when the next
        // tick arrives, so only the newest order list reaches showOrders. An error ends the whole
        // polling chain until the next restart.
        subscriptions.add(Observable.interval(0, 10, TimeUnit.SECONDS)
                .switchMap(aLong -> repository.getOrdersAll())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(view::showOrders, Throwable::printStackTrace));
    }

    private void loadPromotions() {
        subscriptions.add(repository
                .getStickers()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(stickers -> {

                }, Throwable::printStackTrace));
    }

    private void loadCounters() {
        subscriptions.add(this.repository
                .getStoresByCity(0L)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(stores -> {

                }, Throwable::printStackTrace));
    }

    private void restoreCity() {
        this.view.showCity(settings.getCity());
    }

    private void loadOffers() {
        subscriptions.add(this.repository
                .getOfferList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(view::showOffers, Throwable::printStackTrace)
        );
    }

    @Override
    public int getSpanCount() {
        return this.settings.getSpanCount();
    }

    /**
     * A null profile still reaches the view as a default Client with id 0, the same value shown
     * when no session is active.
     */
    public void loadClient() {
        subscriptions.add(repository
                .getClientProfile()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(client -> {
                    if (client != null) {
                        view.showClient(client);
                    } else {
                        view.showClient(new Client(0L));
                    }
                }, Throwable::printStackTrace));
    }

    public void loadClientOrDefault() {
        // isSessionActive is subscribed without its own schedulers, so the check runs on whatever
        // thread it emits from. Only the follow-up loadClient switches threads itself.
        subscriptions.add(repository.isSessionActive()
                .subscribe(isSessionActive -> {
                    if (isSessionActive)
                        loadClient();
                    else
                        view.showClient(new Client(0L));
                }, Throwable::printStackTrace));
    }

    @Override
    public void unsubscribe() {
        // clear() leaves the composite usable, so a later restart can add new subscriptions after
        // unsubscribe.
        subscriptions.clear();
    }

    /**
     * restart adds new subscriptions without clearing the old ones, so calling it twice without
     * unsubscribe in between runs two order polls at once.
     */
    @Override
    public void restart() {
        loadClientOrDefault();
        loadOrdersPeriodically();
        loadCounters();
        loadOffers();
        loadPromotions();
        restoreCity();
    }
}
