/*
 * Drives the sign-in sequence against the repository, running each repository step on an IO thread
 * and delivering its result on the main thread. A password login stores its response and hands it
 * to the view. A token login loads the client, stamps the token onto it and asks the view to
 * route. Saving the client then registers the push token and syncs the cart, and the view receives
 * onAuthComplete after the push step whether that step succeeds or fails.
 */
package com.quarovex.apteka366.auth;

import com.google.firebase.iid.FirebaseInstanceId;
import com.quarovex.apteka366.data.DataRepository;
import com.quarovex.apteka366.repository.model.Client;
import com.quarovex.apteka366.repository.model.LoginResponse;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Runs each login step and calls the view on the main thread; unsubscribe and restart do nothing,
 * so requests continue after the screen pauses.
 */
public class AuthPresenterImpl implements AuthPresenter {

    private final DataRepository api;
    private final AuthView view;
    /**
     * Null until the first password login succeeds; each later success replaces it.
     */
    private LoginResponse lastLoginResponse;
    /**
     * Holds the token-login, save and push-token requests; unsubscribe leaves it untouched.
     */
    private final CompositeSubscription subscriptions;

    AuthPresenterImpl(AuthView view, DataRepository api) {
        this.view = view;
        this.api = api;
        view.attachView(this);
        this.subscriptions = new CompositeSubscription();
    }

    private void loadSession() {
        // Takes only the first emission of the cart sync and ignores its value; errors are printed
        // and never reach the view.
        api.syncCartWithServer()
                .first()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        items -> {},
                        Throwable::printStackTrace
                );
    }

    private void registerPushToken(Client client) {
        // Every outcome ends with progress hidden and onAuthComplete called, including a failure
        // to get the Firebase token and an error from api.unsubscribe, so sign-in finishes even
        // when this step fails.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(listener -> {
                    subscriptions.add(api.unsubscribe(listener.getToken())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    () -> {
                                        view.showProgress(false);
                                        view.onAuthComplete(client);
                                    },
                                    throwable -> {
                                        throwable.printStackTrace();
                                        view.showProgress(false);
                                        view.onAuthComplete(client);
                                    }
                            )
                    );
                })
                .addOnFailureListener(listener -> {
                    view.showProgress(false);
                    view.onAuthComplete(client);
                });
    }

    @Override
    public void login(String phone, String password) {
        // Progress stays on after a successful login. It is hidden later by the push-token step,
        // by showError, or by a non-OK activity result.
        view.showProgress(true);
        api.loginWithPhone(phone, password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        response -> {
                            lastLoginResponse = response;
                            view.onLoggedIn(response);
                        },
                        throwable -> view.showError(throwable)
                );
    }

    @Override
    public void loginWithToken(String token) {
        Subscription subscription = api.getClient(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        client -> {
                            // Copies the token onto the loaded client so routeAfterLogin can pass
                            // it to the follow-up screens and to saveClient.
                            client.setAuthToken(token);
                            view.routeAfterLogin(client);
                        },
                        throwable -> view.showError(throwable)
                );
        subscriptions.add(subscription);
    }

    @Override
    public LoginResponse getLoginResponse() {
        return lastLoginResponse;
    }

    @Override
    public void saveClient(Client client) {
        // On success, the push step and onAuthComplete receive the client that was passed in, not
        // the updatedClient returned by the save.
        Subscription subscription = api.saveClient(client)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        updatedClient -> {
                            // Runs only after the save succeeds; a failed save hides the progress
                            // and shows the error.
                            registerPushToken(client);
                            loadSession();
                        },
                        throwable -> {
                            view.showProgress(false);
                            view.showError(throwable);
                        }
                );
        subscriptions.add(subscription);
    }


    @Override
    public void unsubscribe() {

    }

    @Override
    public void restart() {

    }
}
