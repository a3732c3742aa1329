/*
 * Loads an offer and its item list from the DataRepository on io threads and hands the results to
 * the view on the main thread. It holds the state of one list query: the filter, the sort value
 * and the search query. The fragment changes these through setters and then calls loadDetails.
 * Loads started by loadOffer, loadItems and loadDetails go into one CompositeSubscription that
 * unsubscribe clears. restart runs the offer load, the filtered item load and the filter lookup
 * together. If the filtered load fails, the plain getStore list is loaded instead.
 */
package com.quarovex.apteka366.offer_details;

import androidx.annotation.NonNull;

import com.quarovex.apteka366.BasePresenter;
import com.quarovex.apteka366.ListPresenter;
import com.quarovex.apteka366.data.DataRepository;
import com.quarovex.apteka366.db.query.FilterSelection;
import com.quarovex.apteka366.repository.model.FavoriteItem;
import com.quarovex.apteka366.repository.model.Item;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class OfferItemsPresenter extends ListPresenter<Item> implements OfferDetailsPresenter, BasePresenter {

    private final long offerId;
    private final OfferDetailsView view;
    private final DataRepository repository;
    private CompositeSubscription subscriptions;

    private FilterSelection filter = null;
    /**
     * Starting sort value; selectOffer replaces it and getOfferId returns it.
     */
    private String sortOrder = "args_name_asc";
    private String searchQuery = "";
    /**
     * Passed to getOffers; it becomes false after the first successful load and stays true while
     * loads keep failing.
     */
    private boolean firstLoad = true;

    public OfferItemsPresenter(long offerId, @NonNull OfferDetailsView view,
                               @NonNull DataRepository repository) {
        super(view);
        this.offerId = offerId;
        this.view = view;
        // The view receives this presenter at once, so it can call back before any load starts.
        this.view.attachView(this);
        this.repository = repository;
        // CompositeSubscription.clear unsubscribes its current members but stays usable, so loads
        // started after a resume can still be added.
        subscriptions = new CompositeSubscription();
    }

    private void loadOffer(long offerId) {
        Subscription subscription = repository.getOffer(offerId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(view::showOffer, Throwable::printStackTrace);
        subscriptions.add(subscription);
    }

    private void loadItems(long offerId) {
        // Turns the loading state on; onItemsLoaded turns it off when the list arrives.
        view.setLoadingVisible(true);
        Subscription subscription = repository.getStore(offerId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(view::onItemsLoaded, Throwable::printStackTrace);
        subscriptions.add(subscription);
    }

    @Override
    public FilterSelection getDetails() {
        return filter;
    }

    @Override
    public void loadDetails() {
        view.setLoadingVisible(true);
        // The current filter, sort value, query and firstLoad flag are read when the call is made,
        // so setters have to run before loadDetails to affect this load.
        Subscription subscription = repository.getOffers(offerId,
                filter,
                sortOrder,
                searchQuery,
                firstLoad)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(items -> {
                    view.onItemsLoaded(items);
                    firstLoad = false;
                }, error -> {
                    // On failure, falls back to the unfiltered store list for the same offer, so
                    // the screen still gets items.
                    loadItems(offerId);
                    error.printStackTrace();
                });
        subscriptions.add(subscription);
    }

    @Override
    public void selectOffer(String newOrder) {
        sortOrder = newOrder;
    }

    @Override
    public String getTitle() {
        return searchQuery;
    }

    @Override
    public void setDetails(FilterSelection result) {
        filter = result;
    }

    @Override
    public void addToCart(long id, int quantityInCart) {
        // Cart updates and favorite saves are not added to subscriptions, so unsubscribe does not
        // cancel them.
        repository.updateCartItem(id, quantityInCart)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                }, Throwable::printStackTrace);
    }

    @Override
    public void addItem(Item item) {
        List<FavoriteItem> favoriteItems = new ArrayList<>();
        // The save request is a one-element list holding the item's id and its current favorite
        // flag.
        favoriteItems.add(new FavoriteItem(item.getId(), item.isFavorite()));
        repository.saveFavoriteItems(favoriteItems, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> {
                }, Throwable::printStackTrace);
    }

    @Override
    public void selectPharmacy(String query) {
        searchQuery = query;
    }

    @Override
    public void reset() {
        // Resets the existing FilterSelection in place rather than dropping it, and empties the
        // query; the sort value is left as it is.
        if (filter != null) {
            filter.reset();
        }
        searchQuery = "";
    }

    @Override
    public String getOfferId() {
        return sortOrder;
    }

    @Override
    public void subscribe() {
        // first() takes only the repository's first emission. It becomes the filter only when none
        // is set yet, so a filter chosen on the filter screen is not replaced on a later resume.
        repository.getItemDiscount(offerId)
                .first()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(filterSelection -> {
                    if (filter == null) {
                        setDetails(filterSelection);
                    }
                }, error -> error.printStackTrace());
    }

    @Override
    public void unsubscribe() {
        subscriptions.clear();
    }

    @Override
    public void restart() {
        // The offer and filtered item loads start first; the filter lookup runs alongside them and
        // affects only later loads.
        loadOffer(offerId);
        loadDetails();
        subscribe();
    }
}
