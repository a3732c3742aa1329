/*
 * Drives the order check screen by running repository and location requests, caching the last
 * order check and filter, and pushing results to the view. Repository work runs on the io
 * scheduler and is delivered on the Android main thread. Those subscriptions share one
 * CompositeSubscription that unsubscribe clears.
 */
package com.quarovex.apteka366.order_check;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.quarovex.apteka366.data.DataRepository;
import com.quarovex.apteka366.repository.model.OrderCheck;
import com.quarovex.apteka366.rx.LocationObservable;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class OrderCheckPresenterImpl implements OrderCheckPresenter {
  private final DataRepository repository;
  private final OrderCheckView view;
  private CompositeSubscription subscriptions;
  private FilterFragment.FilterState filter;
  private OrderCheck orderCheck;
  private Subscription storesSubscription;
  private Context context;

  /**
   * Attaches itself to the view at once, so the view can reach the presenter before any load
   * starts.
   */
  OrderCheckPresenterImpl(Context context, OrderCheckView view, DataRepository repository) {
    this.view = view;
    view.attachView(this);
    this.repository = repository;
    this.context = context;
    subscriptions = new CompositeSubscription();
  }


  @Override
  public void loadStoresCount() {


    // The previous count request is removed and unsubscribed before a new one starts, so repeated
    // calls leave one running; errors are only printed.
    subscriptions.remove(storesSubscription);
    storesSubscription = repository.getCartCount()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(view::showStoresCount, Throwable::printStackTrace);

    subscriptions.add(storesSubscription);

  }


  @Override
  public void setFilter(FilterFragment.FilterState filter) {

    // Only a filter that differs by equals from the stored one is kept. The cached order check,
    // which is null while a load runs, is then redrawn.
    if (!this.filter.equals(filter)) {
      this.filter = filter;
      view.showOrderCheck(orderCheck);
    }

  }


  @Override
  public void loadOrderCheck() {


    view.setLoadingVisible(true);
    // Clearing the cache first makes getOrderCheck return null until the new result arrives.
    orderCheck = null;

    subscriptions.add(repository.getOrderCheck()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(orderCheck -> {
          this.orderCheck = orderCheck;
          view.showOrderCheck(orderCheck);
          view.setLoadingVisible(false);
        }, throwable -> {
          // The loading indicator is hidden on failure too, so it does not stay visible after a
          // failed request.
          view.setLoadingVisible(false);
          view.showError(throwable);
        }));

  }

  @Override
  public FilterFragment.FilterState getFilter() {
    // Creates a default FilterState on the first call and keeps it, so later calls return that
    // same instance.
    if (filter == null) {
      filter = new FilterFragment.FilterState();
    }
    return filter;
  }

  @Override
  public OrderCheck getOrderCheck() {
    return orderCheck;
  }

  @Override
  public void loadUserLocation() {
    LocationObservable.create(context).subscribe(location -> {
      // A null location and a failed lookup both reach the view as null.
      if (location == null) {
        view.showUserLocation(null);
      } else {
        view.showUserLocation(new LatLng(location.getLatitude(), location.getLongitude()));
      }
    }, throwable -> {
      view.showUserLocation(null);
    });
  }

  @Override
  public void unsubscribe() {
    // clear unsubscribes the pending requests but leaves the composite usable for later loads.
    subscriptions.clear();
  }

  @Override
  public void restart() {

  }
}
