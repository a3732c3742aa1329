/*
 * Runs repository requests on the IO scheduler and delivers their results to the view on the main
 * thread. Each kind of request has its own Subscription field. Starting a new request first
 * removes the previous one of that kind from the composite, which unsubscribes it. updateQuantity
 * goes on to reload the cart items on success, and unsubscribe cancels everything still running.
 */
package com.quarovex.apteka366.order_check_confirm;

import com.quarovex.apteka366.data.DataRepository;
import com.quarovex.apteka366.repository.model.OrderCheckItem;
import com.quarovex.apteka366.repository.model.OrderCheckStore;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class OrderCheckConfirmPresenterImpl implements OrderCheckConfirmPresenter {
  private final OrderCheckConfirmView view;

  private final DataRepository repository;

  private CompositeSubscription subscriptions;

  private Subscription saveSubscription;
  private Subscription itemsSubscription;
  private Subscription storeSubscription;
  private Subscription quantitySubscription;

  public OrderCheckConfirmPresenterImpl(OrderCheckConfirmView view, DataRepository repository) {
    this.view = view;
    // Registers itself with the view, which is how the fragment gets its presenter field.
    this.view.attachView(this);
    this.repository = repository;
    subscriptions = new CompositeSubscription();
  }

  @Override
  public void saveItems(OrderCheckStore store, int addToCartMode, List<OrderCheckItem> items) {
    subscriptions.remove(saveSubscription);
    // A successful save goes to showStore; a failure hides the loading state and shows an error.
    saveSubscription = repository.updateOrderCheck(store, addToCartMode, items)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(view::showStore, throwable -> {
          view.showLoading(false);
          view.showError(throwable);
          throwable.printStackTrace();
        });
    subscriptions.add(saveSubscription);
  }

  @Override
  public void loadStore(long storeId) {
    subscriptions.remove(storeSubscription);
    // Errors are only printed, and the store section keeps whatever it showed before.
    storeSubscription = repository.getStoreDetails(storeId)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(view::showStoreInfo, Throwable::printStackTrace);
    subscriptions.add(storeSubscription);
  }

  /**
   * restart only reloads the cart items, which onResume uses to refresh quantities.
   */
  @Override
  public void restart() {
    fetchItems();
  }

  @Override
  public void updateQuantity(Long id, Integer quantity) {
    subscriptions.remove(quantitySubscription);
    // The id is narrowed to int. On success the cart items are reloaded, so the view receives the
    // written quantity through showItems.
    quantitySubscription = repository.addToCart(id.intValue(), Math.round(quantity.intValue()))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(this::fetchItems, throwable -> {
          view.showError(throwable);
          throwable.printStackTrace();
        });
    subscriptions.add(quantitySubscription);
  }

  private void fetchItems() {
    subscriptions.remove(itemsSubscription);
    // Errors are only printed; the list keeps its current contents.
    itemsSubscription = repository.getCartItems()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(view::showItems, Throwable::printStackTrace);
    subscriptions.add(itemsSubscription);
  }

  @Override
  public void unsubscribe() {
    // clear cancels the current requests but leaves the composite usable, so restart after
    // onResume can add new ones.
    subscriptions.clear();
  }

}
