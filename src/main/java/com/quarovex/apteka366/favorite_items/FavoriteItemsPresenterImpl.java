/*
 * Loads the favorite items, joins each one with its active-ingredient ids, and delivers the list
 * to the view on the main thread. Repository work runs on the io scheduler and results come back
 * on the main thread. Loads started by restart and refresh are tracked in one
 * CompositeSubscription so unsubscribe can cancel them, and pendingSubscription keeps at most one
 * tracked item load at a time. Cart updates, favorite saves and the constructor's clearAll call
 * run untracked and are not cancelled by unsubscribe.
 */
package com.quarovex.apteka366.favorite_items;

import com.quarovex.apteka366.ListPresenter;
import com.quarovex.apteka366.data.DataRepository;
import com.quarovex.apteka366.repository.model.FavoriteItem;
import com.quarovex.apteka366.repository.model.Item;
import com.quarovex.apteka366.repository.model.ItemActmatter;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

class FavoriteItemsPresenterImpl extends ListPresenter<Item> implements FavoriteItemsPresenter {

    private final FavoriteItemsView view;
    private final DataRepository repository;
    /**
     * Holds loads started by restart and refresh; clear empties it while leaving it usable for the
     * next restart.
     */
    private CompositeSubscription subscriptions;
    /**
     * The current item load, kept so a new load can cancel it before starting.
     */
    private Subscription pendingSubscription;

    FavoriteItemsPresenterImpl(FavoriteItemsView view, DataRepository repository) {
        super(view);

        this.view = view;
        this.repository = repository;

        view.attachView(this);
        // Runs before subscriptions is created, and its subscription is not added to it.
        subscribeCacheRefresh();
        this.subscriptions = new CompositeSubscription();
    }

    /**
     * The values emitted here are not used; only errors are printed.
     */
    private void loadActmatters() {
        subscriptions.add(repository.getActmatters()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(actmatters -> {}, Throwable::printStackTrace));
    }

    private void loadBrands() {
        subscriptions.add(repository.getBrands()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(brands -> {}, Throwable::printStackTrace));
    }

    private void loadCountries() {
        subscriptions.add(repository.getCountries()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(countries -> {}, Throwable::printStackTrace));
    }

    private void loadItemsWithActmatters() {
        // remove also unsubscribes the previous load, so repeated refresh or restart calls do not
        // deliver stacked results.
        subscriptions.remove(pendingSubscription);
        view.setLoadingVisible(true);
        // attach the active ingredient ids to their favorite items
        pendingSubscription = Observable.zip(repository.getFavoriteItems(), repository.getActmatterList(), (items, actmatters) -> {
            List<Item> result = new ArrayList<>(items);
            for (ItemActmatter actmatter : actmatters) {
                for (Item item : result) {
                    // Each link is attached to the first item with a matching id; links (7, 3) and
                    // (7, 9) add ids 3 and 9 to item 7. The new list holds the same item objects,
                    // so those objects are mutated.
                    if (actmatter.getItemId() == item.getId()) {
                        item.getActMattersIds().add(actmatter.getActmatterId());
                        break;
                    }
                }
            }
            return result;
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onItemsLoaded, view::showError);
        subscriptions.add(pendingSubscription);
    }

    private void loadStickers() {
        subscriptions.add(repository.getStickers()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(stickers -> {}, Throwable::printStackTrace));
    }

    private void subscribeCacheRefresh() {
        repository.clearAll()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {

                }, Throwable::printStackTrace);
    }

    @Override
    public void updateQuantity(long itemId, int quantity) {
        repository.updateCartItem(itemId, quantity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {}, Throwable::printStackTrace);
    }

    @Override
    public void toggleFavorite(Item item) {
        List<FavoriteItem> favoriteItems = new ArrayList<>();
        // Sends the item's current isFavorite flag as a single-entry list.
        favoriteItems.add(new FavoriteItem(item.getId(), item.isFavorite()));
        repository.saveFavoriteItems(favoriteItems, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {},
                        Throwable::printStackTrace);
    }

    @Override
    public void refresh() {
        loadItemsWithActmatters();
    }

    @Override
    public void release() {
        repository.clearDatabase()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                },
                        Throwable::printStackTrace);
    }

    @Override
    public void unsubscribe() {
        // clear unsubscribes every tracked load but, unlike unsubscribe, keeps the composite
        // usable for the next restart.
        subscriptions.clear();
    }

    @Override
    public void restart() {
        // Starts the brand, sticker, country and actmatter loads, then the item load; only the
        // item load updates the view.
        loadBrands();
        loadStickers();
        loadCountries();
        loadActmatters();
        loadItemsWithActmatters();
    }
}
