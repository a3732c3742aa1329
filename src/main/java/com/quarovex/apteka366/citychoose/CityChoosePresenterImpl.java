/*
 * Loads cities from the repository on an io thread and passes them on the main thread to
 * onItemsLoaded. The load is kept in a CompositeSubscription that unsubscribe clears. selectCity
 * asks the repository to change the city and finishes the view at once.
 */
package com.quarovex.apteka366.citychoose;

import com.quarovex.apteka366.ListPresenter;
import com.quarovex.apteka366.data.DataRepository;
import com.quarovex.apteka366.repository.model.City;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class CityChoosePresenterImpl extends ListPresenter<City> implements CityChoosePresenter {
	private final DataRepository repository;
	private final CityChooseView view;
	private CompositeSubscription subscriptions;
	private Subscription citiesSubscription;
	CityChoosePresenterImpl(CityChooseView view, DataRepository repository) {
		super(view);
		this.view = view;
		view.attachView(this);
		this.repository = repository;
		subscriptions = new CompositeSubscription();
	}

	@Override
	public void loadCities() {
		// Removing the previous load also unsubscribes it, so only the newest load delivers items.
		subscriptions.remove(citiesSubscription);
		citiesSubscription = repository.getCities()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(this::onItemsLoaded, Throwable::printStackTrace);
		subscriptions.add(citiesSubscription);
	}

	@Override
	public void unsubscribe() {
		// clear() unsubscribes everything but keeps the composite usable, so restart can add a new
		// load afterwards.
		subscriptions.clear();
	}

	@Override
	public void selectCity(long city) {
		// onErrorComplete swallows errors. This subscription is not in the composite, so
		// unsubscribe does not cancel it.
		repository.changeCity(city)
				.onErrorComplete()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(() -> {
				}, Throwable::printStackTrace);
		view.finish();
	}

	@Override
	public void restart() {
		loadCities();
	}
}
