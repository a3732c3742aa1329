/*
 * Loads the forms of one item from DataRepository and feeds them to the list view through the
 * inherited onItemsLoadedWithState. It also writes cart and favorite changes back to the
 * repository. Work runs on the io scheduler, and results come back on the Android main thread. The
 * current load and the favorite writes share one CompositeSubscription, which unsubscribe()
 * clears; restart() and reload() each start a new load.
 */
package com.quarovex.apteka366.forms;

import com.quarovex.apteka366.ListPresenter;
import com.quarovex.apteka366.data.DataRepository;
import com.quarovex.apteka366.rx.RetryWithDelay;
import com.quarovex.apteka366.repository.model.FavoriteItem;
import com.quarovex.apteka366.repository.model.Item;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ItemFormsPresenterImpl extends ListPresenter<Item> implements ItemFormsPresenter {
    private final ItemFormsView view;
    private final DataRepository repository;
    private final long itemId;
    private Subscription itemSubscription;
    /**
     * unsubscribe() clears this with clear(), which leaves it usable, so loads started after a
     * pause can still be added.
     */
    private CompositeSubscription subscriptions;

    ItemFormsPresenterImpl(long itemId, ItemFormsView view, DataRepository repository) {
        super(view);
        this.itemId = itemId;
        this.view = view;
        // Registers with the view before returning, so the fragment's presenter field is already
        // set once onCreate finishes.
        view.attachView(this);
        this.repository = repository;
        subscriptions = new CompositeSubscription();
    }

    @Override
    public void updateQuantity(long itemId, int quantity) {
        // This subscription is not added to subscriptions, so unsubscribe() does not stop it;
        // errors are only printed.
        repository.updateCartItem(itemId, quantity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {}, Throwable::printStackTrace);
    }

    @Override
    public void toggleFavorite(Item item) {
        List<FavoriteItem> favoriteItems = new ArrayList<>();
        // Sends the item's isFavorite value as it currently stands, wrapped in a one-element list.
        favoriteItems.add(new FavoriteItem(item.getId(), item.isFavorite()));

        final Subscription subscription = repository.saveFavoriteItems(favoriteItems, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {}, Throwable::printStackTrace);

        subscriptions.add(subscription);
    }

    @Override
    public void reload() {
        loadItem(itemId);
    }

    @Override
    public void unsubscribe() {
        subscriptions.clear();
    }

    public void loadItem(long itemId) {
        // CompositeSubscription.remove also unsubscribes the previous load, so at most one forms
        // stream updates the view at a time.
        subscriptions.remove(itemSubscription);

        itemSubscription = repository.getFormsState(itemId)
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onItemsLoadedWithState, Throwable::printStackTrace);

        subscriptions.add(itemSubscription);
    }

    @Override
    public void restart() {
        loadItem(itemId);
    }
}
