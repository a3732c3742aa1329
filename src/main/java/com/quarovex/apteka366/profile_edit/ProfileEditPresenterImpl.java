/*
 * Each user action becomes one Rx request run on the io scheduler, with results and errors
 * delivered to the view on the main thread while a progress indicator is shown. Save and load
 * share one tracked subscription, so starting either cancels the other. The follow-up client
 * update and sign-out are kept only in the composite and are cancelled only by unsubscribe. Saving
 * is a two-step chain: the client is registered first, and the returned client is then stored
 * through updateClient.
 */
package com.quarovex.apteka366.profile_edit;

import android.text.TextUtils;

import com.quarovex.apteka366.data.DataRepository;
import com.quarovex.apteka366.config.ApiService;
import com.quarovex.apteka366.repository.model.Client;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Listens to user actions from the UI ({@link ProfileEditFragment}), retrieves the data and updates the
 * UI as required.
 */
public class ProfileEditPresenterImpl implements ProfileEditPresenter {

    /**
     * All network and storage calls go through this repository.
     */
    private final DataRepository repository;

    private final ProfileEditView view;

    /**
     * Only read by restoreSession, for the message shown on restart.
     */
    private final ApiService session;

    /**
     * Holds every request started here, so unsubscribe can cancel them all at once.
     */
    private final CompositeSubscription subscriptions;

    /**
     * Handle of the most recent save or load request, so a new request can drop it from the
     * composite before replacing it.
     */
    private Subscription subscription;

    /**
     * Takes the concrete fragment but keeps it only through its ProfileEditView interface.
     */
    ProfileEditPresenterImpl(ProfileEditFragment view, DataRepository repository, ApiService session) {
        this.view = view;
        this.repository = repository;
        this.session = session;
        // The view learns its presenter here, before the subscription set exists, so it must not
        // call back into the presenter while attaching.
        view.attachView(this);

        subscriptions = new CompositeSubscription();
    }

    private void restoreSession() {
        view.showMessage(session.getMessage());
    }

    @Override
    public void saveProfile(final String name,
                            final String lastName,
                            final String patronymic,
                            final String email,
                            final String phone,
                            final Long birthDate,
                            final boolean isSubscriber,
                            final String address) {
        // The progress indicator is hidden if registration itself fails, and the error is
        // reported through showSaveError.
        view.showProgress(true);
        // Removing from a CompositeSubscription also unsubscribes it, so a save cancels any
        // pending save or load started earlier.
        subscriptions.remove(subscription);
        // The update runs only after registration emits a client. Its subscription goes into the
        // composite and is not tracked by this field, so a later request does not cancel it.
        subscription = repository.registerClient(name, lastName, patronymic, email, phone, birthDate, isSubscriber, address)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(client -> subscriptions.add(repository.updateClient(false, client).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(onClientUpdated -> {
                                    // Only a completed update, not registration alone, reports the
                                    // profile as saved.
                                    view.showProgress(false);
                                    view.onProfileSaved();

                                }
                                , e -> {
                                    // An update failure reaches the view the same way as a
                                    // registration failure.
                                    view.showProgress(false);
                                    view.showSaveError(e);
                                }
                        )), e -> {
                    view.showProgress(false);
                    view.showSaveError(e);
                });

        subscriptions.add(subscription);
    }

    @Override
    public void loadProfile(String phone) {
        view.showProgress(true);
        // Cancels any pending save or load so that only the newest profile reaches the view.
        subscriptions.remove(subscription);
        // An empty or null phone loads the current client's own profile, otherwise the client with
        // that phone.
        Observable<Client> request = TextUtils.isEmpty(phone)
                ? repository.getClientProfile()
                : repository.getClient(phone);
        subscription = request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(view::showProfile, e -> {
                    e.printStackTrace();
                    view.showProgress(false);
                    view.showLoadError(e);
                });

        subscriptions.add(subscription);
    }

    @Override
    public void signOut() {
        view.showProgress(true);
        // Cancels the pending save or load so that it cannot update the view after logging out.
        subscriptions.remove(subscription);
        // Logout is not stored in the tracked field, so a save or load started afterwards cannot
        // cancel it.
        subscriptions.add(repository.logout()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    view.showProgress(false);
                    // The view leaves only after logout completes; on failure it stays put, with
                    // the progress hidden and the error only printed.
                    view.navigateBack();
                }, e -> {
                    view.showProgress(false);
                    e.printStackTrace();
                }));
    }

    /**
     * Nothing runs in the background between requests; the view loads the profile itself.
     */
    @Override
    public void subscribe() {
    }

    @Override
    public void unsubscribe() {
        // clear() unsubscribes everything but keeps the composite usable, so the presenter can
        // start new requests afterwards.
        subscriptions.clear();
    }

    @Override
    public void restart() {
        // Restart only shows the stored message again; it does not reload the profile.
        restoreSession();
    }
}
