/*
 * Drives the menu view: restart loads the city on an io thread and shows it on the main thread,
 * signOut logs out while showing progress, and getConfigValue reads config. Both async jobs go
 * into one CompositeSubscription, which unsubscribe clears.
 */
package com.quarovex.apteka366.menu;

import com.quarovex.apteka366.config.ApiService;
import com.quarovex.apteka366.data.DataRepository;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class MenuPresenterImpl implements MenuPresenter {
    private DataRepository repository;
    private CompositeSubscription subscriptions;
    private ApiService config;
    private final MenuView view;

    MenuPresenterImpl(MenuView view, DataRepository repository, ApiService config) {
        this.view = view;
        this.repository = repository;
        this.config = config;
        // attachView runs before subscriptions exists, so a view must not call restart or signOut
        // from inside attachView.
        view.attachView(this);
        subscriptions = new CompositeSubscription();
    }


    private void loadCity() {
        // Each call adds a new subscription; errors are only printed, which leaves the previously
        // shown city in place.
        subscriptions.add(
                repository.getCity()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(view::showCity, Throwable::printStackTrace));
    }

    @Override
    public void signOut() {
        // On failure the stack trace is printed and the progress is hidden.
        view.setLoadingVisible(true);
        subscriptions.add(repository
                .logout()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                            view.setLoadingVisible(false);
                            view.refreshLogout();
                        }
                        , throwable -> {
                            throwable.printStackTrace();
                            view.setLoadingVisible(false);
                        })
        );
    }

    @Override
    public String getConfigValue(String key) {
       return config.getConfig(key);
    }

    @Override
    public void unsubscribe() {
        // clear, unlike unsubscribe, leaves the composite usable, so restart can add new work
        // after a pause.
        subscriptions.clear();
    }

    @Override
    public void restart() {
        loadCity();
    }
}
