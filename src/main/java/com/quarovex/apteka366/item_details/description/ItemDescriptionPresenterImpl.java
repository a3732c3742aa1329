/*
 * Loads one item's details, images and forms from the repository on the IO scheduler and delivers
 * the results to the view on the Android main thread. The constructor attaches itself to the view,
 * and restart starts the three loads for the item id fixed at construction. Subscriptions go into
 * one composite so unsubscribe can cancel them together while leaving the composite reusable for a
 * later restart. Errors in every stream are only printed, so the view receives nothing on failure.
 */
package com.quarovex.apteka366.item_details.description;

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

public class ItemDescriptionPresenterImpl implements ItemDescriptionPresenter {

    private final DataRepository repository;

    private final long itemId;

    private final ItemDescriptionView view;

    private CompositeSubscription subscriptions;

    /**
     * Kept apart from the composite's other entries so a repeated loadItem can find and drop the
     * previous item request before adding the new one.
     */
    private Subscription itemSubscription;

    ItemDescriptionPresenterImpl(long itemId, ItemDescriptionView view, DataRepository repository) {
        this.itemId = itemId;
        this.view = view;
        this.view.attachView(this);
        this.repository = repository;
        this.subscriptions = new CompositeSubscription();
    }

    public void loadItem(long id) {
        // Removing the previous request from the composite unsubscribes it if it is still held, so
        // an older item cannot reach showItem after a newer load has started.
        subscriptions.remove(itemSubscription);
        itemSubscription = repository.getItem(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(view::showItem, Throwable::printStackTrace);
        subscriptions.add(itemSubscription);
    }

    @Override
    public void restart() {
        // The three requests run independently and each posts to its own view method, so their
        // results may arrive in any order.
        loadItem(itemId);
        loadImages(itemId);
        checkProperties(itemId);
    }

    private void checkProperties(long itemId) {
        // Only the forms request retries with delay; the other-forms button is shown only when the
        // item has at least one form, and null counts as none.
        subscriptions.add(repository.getForms(itemId)
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(forms -> view.setFormsVisible(forms != null && !forms.isEmpty()),
                        Throwable::printStackTrace));
    }

    private void loadImages(long itemId) {
        subscriptions.add(repository.getItemImages(itemId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(view::showImages, Throwable::printStackTrace));
    }

    @Override
    public void updateQuantity(long id, int quantity) {
        // The result is not passed to the view: completion does nothing and a failure is only
        // printed.
        repository.updateCartItem(id, quantity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {}, Throwable::printStackTrace);
    }

    @Override
    public void syncFavorite(Item item) {
        // Sends the single item as a one-element list of its id and favorite flag, so the stored
        // flag is whatever the item holds at call time.
        final List<FavoriteItem> items = new ArrayList<>();
        items.add(new FavoriteItem(item.getId(), item.isFavorite()));
        final Subscription subscription = repository.saveFavoriteItems(items, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {

                }, Throwable::printStackTrace);
        subscriptions.add(subscription);
    }

    @Override
    public void unsubscribe() {
        subscriptions.clear();
    }
}
