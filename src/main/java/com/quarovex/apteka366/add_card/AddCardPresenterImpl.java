/*
 * Drives the add-card screen against DataRepository, using the access token from the fragment
 * arguments. bindCard finds the client by number and birthday, then saves it with updateClient;
 * progress goes on at the start and off on either outcome. restart loads the client so the view
 * can pre-fill the birthday. Work runs on the io scheduler with results on the main thread, and
 * all subscriptions go into one CompositeSubscription.
 */
package com.quarovex.apteka366.add_card;

import com.quarovex.apteka366.data.DataRepository;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class AddCardPresenterImpl implements AddCardPresenter {

    private final AddCardView view;
    private final String token;
    private final DataRepository repository;
    private final CompositeSubscription subscriptions;

    AddCardPresenterImpl(final AddCardView view, final String accessToken, final DataRepository repository) {
        this.view = view;
        this.repository = repository;
        this.token = accessToken;
        // attachView runs before subscriptions is assigned, so the view must not call back into
        // the presenter from attachView.
        view.attachView(this);
        subscriptions = new CompositeSubscription();
    }

    @Override
    public void bindCard(final String number, final long birthdate) {
        view.showProgress(true);
        subscriptions.add(repository.findClient(number, birthdate, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMapSingle(client -> repository.updateClient(false, client))
                .subscribe(result -> {
                    view.showProgress(false);
                    view.onBindSuccess();
                }, error -> {
                    view.showProgress(false);
                    view.showError(error);
                }));

    }

    public void loadClient() {
        subscriptions.add(repository.getClient(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(client -> {
                    view.showClient(client);
                }, error -> {
                    error.printStackTrace();
                    view.showProgress(false);
                    view.showError(error);
                }));
    }

    @Override
    public void unsubscribe() {

    }

    /**
     * restart() reloads the client; onResume calls it.
     */
    @Override
    public void restart() {
        loadClient();
    }
}
