/*
 * Drives the splash screen with RxJava. restart starts four streams: the client profile for the
 * greeting, the startup check that picks the next screen, a city-data load, and login-status
 * analytics. All of them go into one CompositeSubscription, which unsubscribe clears. checkData
 * can run again from the error dialog's retry button, and openNextScreen from its continue button.
 */
package com.quarovex.apteka366.splash;

import com.quarovex.apteka366.data.AppPrefs;
import com.quarovex.apteka366.data.DataRepository;
import com.quarovex.apteka366.analytics.AnalyticsEvents;

import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class SplashPresenterImpl implements SplashPresenter {

    private final SplashView view;
    private final CompositeSubscription subscriptions;
    private final DataRepository repository;
    private final AppPrefs settings;
    /**
     * Kept apart from the composite so a retry can drop the previous check before adding a new
     * one.
     */
    private Subscription delaySubscription;

    SplashPresenterImpl(SplashView view, DataRepository repository, AppPrefs settings) {
        this.view = view;
        view.attachView(this);
        this.repository = repository;
        this.settings = settings;
        this.subscriptions = new CompositeSubscription();
    }

    private void subscribeAnalytics() {
        // No schedulers are set, so setLoginStatus runs on whatever thread isSessionActive emits
        // on.
        Subscription sessionObserveSubscription = repository.isSessionActive()
                .subscribe(AnalyticsEvents::setLoginStatus);
        subscriptions.add(sessionObserveSubscription);
    }

    private void loadClient() {
        Subscription clientSubscription = repository.getClientProfile()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(user -> view.showClient(user),
                        Throwable::printStackTrace);
        subscriptions.add(clientSubscription);
    }

    private void sendInstallInfo() {
        Subscription loadCityDataSubscription = repository.loadCityData()
                .subscribeOn(Schedulers.io())
                .subscribe(() -> {}, Throwable::printStackTrace);
        subscriptions.add(loadCityDataSubscription);
    }

    public void openNextScreen() {
        // The welcome flag is read at call time, whether the call comes from a passed check or
        // from the dialog's continue button.
        if (settings.isFirstWelcome()) {
            view.openWelcome();
        } else {
            view.openNavigation();
        }
    }

    public void checkData() {
        view.showLoading(true);
        // Drops the previous check so repeated retries leave only one pending.
        subscriptions.remove(delaySubscription);
        delaySubscription = repository.observeParams()
                .first()
                .delay(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnCompleted(() -> view.showLoading(false))
                .subscribe(state -> {
                    if (!state.second.hasError()) {
                        openNextScreen();
                    } else {
                        // The flag passed to showError is true when state.first holds data, which
                        // lets the dialog offer continue instead of exit.
                        view.showError(state.second.getError(), !state.first.isEmpty());
                    }
                }, Throwable::printStackTrace);
        subscriptions.add(delaySubscription);
    }

    @Override
    public void unsubscribe() {
        // clear unsubscribes everything but leaves the composite usable, so a later restart can
        // add new streams.
        subscriptions.clear();
    }

    @Override
    public void restart() {
        loadClient();
        checkData();
        sendInstallInfo();
        subscribeAnalytics();
    }
}
