/*
 * Runs the navigation screen's requests against DataRepository on the io scheduler and delivers
 * results on the main thread to NavigationView. restart starts four requests at once: the cart
 * count for the badge, one cart sync, the order check that may set the rating flag, and the update
 * check that may show the dialog. Only the count, order and update subscriptions are kept in
 * subscriptions, so unsubscribe cancels just those three; the sync, token and notification calls
 * are not tracked.
 */
package com.quarovex.apteka366.navigation;

import com.quarovex.apteka366.config.ApiService;
import com.quarovex.apteka366.data.AppPrefs;
import com.quarovex.apteka366.data.DataRepository;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class NavigationPresenterImpl implements NavigationPresenter
{
	private final NavigationView view;
	private DataRepository repository;

	private CompositeSubscription subscriptions;
	private AppPrefs settings;

	/**
	 * apiService is not stored. Passing this to view.attachView publishes the presenter before
	 * subscriptions is assigned.
	 */
	NavigationPresenterImpl(NavigationView view, ApiService apiService, DataRepository repository, AppPrefs settings)
	{
		this.view = view;
		this.repository = repository;
		this.settings = settings;
		view.attachView(this);
		this.subscriptions = new CompositeSubscription();
	}

	@Override
	public void sendPushToken(String newToken) {
	    // Passes the token to repository.unsubscribe; completion is ignored and errors are only
	    // printed.
	    repository.unsubscribe(newToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {}, Throwable::printStackTrace);
	}

	@Override
	public void markNotificationRead(String notificationId) {
        // Passes the notification id to repository.deleteAccount; completion is ignored and errors
        // are only printed.
        repository.deleteAccount(notificationId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {}, Throwable::printStackTrace);
	}

	@Override
	public void unsubscribe()
	{
		subscriptions.clear();
	}

	private void loadCartCount()
	{
		Subscription subscription = repository.getCartCount()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<Integer>()
				{
					@Override
					public void call(Integer itemList)
					{
						view.updateCartBadge(itemList);
					}
				}, Throwable::printStackTrace);
		subscriptions.add(subscription);
	}

    /**
     * Only the first emission of the sync is taken, and the emitted list is discarded.
     */
    private void loadItemList() {
        repository.syncCartWithServer()
                .first()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((itemList) -> {
                }, Throwable::printStackTrace);
    }

    private void checkRateAppEligibility() {
        Subscription subscription = repository.getOrders()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(orders -> {
                    // Two or more orders plus an expired sync mark the rating prompt as pending; a
                    // single order never does.
                    if (orders.size() > 1 && repository.isSyncExpired()) {
                        view.setRateAppPending(true);
                    }
                }, Throwable::printStackTrace);

        subscriptions.add(subscription);
    }

    private void checkForUpdate() {
        //Get app version
        final String version = "1.5.3";
        Subscription subscription = repository.checkUpdate(version)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(update -> {
                    if (update.isNeedUpdate() && settings.shouldShowNeedUpdate()) {
                        view.showUpdateDialog();
                    }
                }, Throwable::printStackTrace);
        subscriptions.add(subscription);
    }

	@Override
	public void restart()
	{
	    loadCartCount();
        loadItemList();
        checkRateAppEligibility();
        checkForUpdate();
	}


}
