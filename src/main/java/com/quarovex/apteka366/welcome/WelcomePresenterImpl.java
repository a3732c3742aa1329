/*
 * Drives the welcome screen. The constructor registers itself with the view, and restart loads the
 * city list into the view. Next opens city selection, while skip records that the welcome was
 * shown and then closes the screen. Subscriptions are collected so that unsubscribe can cancel
 * pending loads.
 */
package com.quarovex.apteka366.welcome;

import android.content.Context;

import com.quarovex.apteka366.config.ApiService;
import com.quarovex.apteka366.data.AppPrefs;
import com.quarovex.apteka366.data.DataRepository;

import pl.charmas.android.reactivelocation.ReactiveLocationProvider;

import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class WelcomePresenterImpl implements WelcomePresenter {
  private final WelcomeView view;
  private final DataRepository repository;
  private final CompositeSubscription subscriptions;
  private AppPrefs storage;

  public WelcomePresenterImpl(
    Context context,
    WelcomeView view,
    ApiService api,
    AppPrefs storage,
    DataRepository repository,
    com.tbruyelle.rxpermissions.RxPermissions tracker,
    ReactiveLocationProvider router
  ) {
    this.view = view;
    this.storage = storage;
    view.attachView(this);
    this.repository = repository;
    subscriptions = new CompositeSubscription();
  }

  private void loadCities() {
    // Results arrive on the main thread so that showCities can touch views. Errors are only
    // printed.
    subscriptions.add(repository.getCities()
      .observeOn(AndroidSchedulers.mainThread())
      .doOnError(Throwable::printStackTrace)
      .subscribe(view::showCities, Throwable::printStackTrace));
  }

  @Override
  public void onNextClicked() {
    view.openCitySelection();
  }

  @Override
  public void onSkipClicked() {
    storage.setWelcomeShown();
    view.finish();
  }

  @Override
  public void unsubscribe() {
    // Unlike unsubscribe, clear leaves the composite usable, so a later restart can add a new
    // load.
    subscriptions.clear();
  }

  @Override
  public void restart() {
    loadCities();
  }
}
