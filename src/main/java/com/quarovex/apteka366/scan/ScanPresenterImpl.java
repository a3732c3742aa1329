/*
 * Connects the scan screen to the data repository. scanBarcode runs one lookup at a time and
 * drives the progress, item and not-found views, while the other calls start repository operations
 * whose results are ignored. Only the barcode lookup is kept in the composite, so unsubscribe
 * cancels just that one. restart starts the three loaders afresh on each call.
 */
package com.quarovex.apteka366.scan;

import com.quarovex.apteka366.data.DataRepository;
import com.quarovex.apteka366.repository.model.FavoriteItem;
import com.quarovex.apteka366.repository.model.Item;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Presenter for barcode lookup; every lookup runs on the io scheduler and reports back to the view
 * on the main thread.
 */
public class ScanPresenterImpl implements ScanPresenter {

    private final ScanView view;
    private final DataRepository repository;
    /**
     * Holds at most the current barcode lookup. scanBarcode removes the old one before adding the
     * new one.
     */
    private CompositeSubscription subscriptions;
    /**
     * The last lookup started, or null before the first scan.
     */
    private Subscription searchSubscription;

    ScanPresenterImpl(ScanView view, DataRepository repository) {
        this.view = view;
        // The view gets the presenter before repository and subscriptions are assigned, so it must
        // not call back into the presenter during attachView.
        view.attachView(this);
        this.repository = repository;

        this.subscriptions = new CompositeSubscription();
    }

    /**
     * Result handlers in these loaders are empty, so only errors have an effect; none of these
     * subscriptions is tracked, so unsubscribe does not cancel them.
     */
    private void loadFavorites() {
        repository.getActmatters()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(items -> {

                }, Throwable::printStackTrace);
    }

    private void loadRecentItems() {
        repository.getBrands()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(items -> {

                }, Throwable::printStackTrace);
    }

    private void loadHistory() {
        repository.getCountries()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(items -> {

                }, Throwable::printStackTrace);
    }

    @Override
    public void updateQuantity(long id, int qty) {
        // Subscribed without a scheduler, so the update runs on whatever thread the repository
        // chooses.
        repository.updateCartItem(id, qty)
                .subscribe(() -> {}, Throwable::printStackTrace);
    }

    @Override
    public void toggleFavorite(Item item) {
        List<FavoriteItem> favoriteItems = new ArrayList<>();
        // Saves the item's current favorite flag as one entry; the flag is not inverted here.
        FavoriteItem fi = new FavoriteItem(item.getId(), item.isFavorite());
        favoriteItems.add(fi);
        repository.saveFavoriteItems(favoriteItems, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> {

                }, Throwable::printStackTrace);
    }

    @Override
    public void scanBarcode(String barcode) {
        view.showProgress(true);
        // Drops the previous lookup so a new scan replaces it; on the first scan the field is
        // still null.
        subscriptions.remove(searchSubscription);
        // getItemByBarcode may emit null for an unknown code. That null goes to showNotFound with
        // the scanned barcode.
        searchSubscription = repository.getItemByBarcode(barcode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(item -> {
                    // Both the success and the error path hide the progress.
                    view.showProgress(false);
                    if (item != null) {
                        view.showItem(item);
                    } else {
                        view.showNotFound(barcode);
                    }
                }, throwable -> {
                    view.showProgress(false);
                    throwable.printStackTrace();
                });
        // Keeping the lookup lets unsubscribe cancel one still in flight, so no view call arrives
        // after the screen stops.
        subscriptions.add(searchSubscription);
    }

    @Override
    public void unsubscribe() {
        // clear() keeps the composite usable for later scans, unlike unsubscribe().
        subscriptions.clear();
    }

    @Override
    public void restart() {
        // None of the three loads is tracked. Calling restart again starts another set alongside
        // any that are still running.
        loadRecentItems();
        loadHistory();
        loadFavorites();
    }
}
