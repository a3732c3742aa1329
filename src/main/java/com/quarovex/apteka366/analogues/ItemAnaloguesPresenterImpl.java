/*
 * Loads the analogue state for one item from the repository on the io scheduler, retries failures
 * through RetryWithDelay, and passes results on the main thread to onItemsLoadedWithState. Cart
 * quantity updates and favorite saves are fire-and-forget calls whose errors are only printed.
 * Load and favorite subscriptions share one CompositeSubscription; clear keeps it usable, so a
 * pause followed by a resume can add new ones.
 */
package com.quarovex.apteka366.analogues;

import com.quarovex.apteka366.ListPresenter;
import com.quarovex.apteka366.data.DataRepository;
import com.quarovex.apteka366.repository.model.FavoriteItem;
import com.quarovex.apteka366.repository.model.Item;
import com.quarovex.apteka366.rx.RetryWithDelay;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ItemAnaloguesPresenterImpl extends ListPresenter<Item> implements ItemAnaloguesPresenter {

    private final ItemAnaloguesView view;
    private final long itemId;

    private final DataRepository repository;
    private CompositeSubscription subscriptions;
    private Subscription loadSubscription;

    ItemAnaloguesPresenterImpl(long itemId, ItemAnaloguesView view, DataRepository repository) {
        super(view);
        this.itemId = itemId;
        this.view = view;
        // attachView runs before repository and subscriptions are assigned, so the view must not
        // call back into the presenter from inside attachView.
        view.attachView(this);
        this.repository = repository;
        subscriptions = new CompositeSubscription();
    }

    @Override
    public void updateQuantity(long itemId, int quantity) {
        // This subscription is not added to subscriptions, so unsubscribe() does not cancel a cart
        // update already started.
        repository.updateCartItem(itemId, quantity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                }, Throwable::printStackTrace);
    }

    @Override
    public void toggleFavorite(Item item) {
        List<FavoriteItem> items = new ArrayList<>();
        // Sends the item's current isFavorite value as it is, without flipping it here.
        items.add(new FavoriteItem(item.getId(), item.isFavorite()));
        Subscription subscription = repository.saveFavoriteItems(items, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(entity -> {
                }, Throwable::printStackTrace);
        subscriptions.add(subscription);
    }

    @Override
    public void reload() {
        loadItem(itemId);
    }

    @Override
    public void unsubscribe() {
        // clear() unsubscribes everything but leaves the composite open for later add calls.
        subscriptions.clear();
    }

    public void loadItem(long itemId) {
        // Removing the previous load from the composite also unsubscribes it, so restart and
        // reload never leave two loads delivering results.
        subscriptions.remove(loadSubscription);

        loadSubscription = repository.getAnalogueState(itemId)
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onItemsLoadedWithState, Throwable::printStackTrace);

        subscriptions.add(loadSubscription);
    }

    @Override
    public void restart() {
        loadItem(itemId);
    }
}
