/*
 * Loads one category's items and filter data from DataRepository on the io scheduler, delivers
 * them to a DiscountItemsView on the main thread, and forwards cart and favorite changes. Item
 * loads and filter loads share one CompositeSubscription, and each new request replaces the one
 * before it, so only the latest result reaches the view. unsubscribe clears both kinds of load.
 * The constructor attaches itself to the view, so creating the presenter is enough to wire the two
 * together.
 */
package com.quarovex.apteka366.discount_items;

import com.quarovex.apteka366.ListPresenter;
import com.quarovex.apteka366.data.DataRepository;
import com.quarovex.apteka366.db.query.FilterSelection;
import com.quarovex.apteka366.repository.model.FavoriteItem;
import com.quarovex.apteka366.repository.model.Item;
import com.quarovex.apteka366.repository.model.ItemActmatter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class DiscountItemsPresenterImpl extends ListPresenter<Item> implements DiscountItemsPresenter {

    /**
     * Fixed at construction and used only by loadFilter; loadItems takes its category id from its
     * argument.
     */
    private final long categoryId;
    private final DiscountItemsView view;
    private final DataRepository repository;
    private Subscription searchSubscription;
    private CompositeSubscription subscriptions;
    private Subscription loadFilterSubscription;

    DiscountItemsPresenterImpl(long categoryId, DiscountItemsView view, DataRepository repository) {
        super(view);
        this.categoryId = categoryId;
        this.view = view;
        this.view.attachView(this);
        this.repository = repository;
        subscriptions = new CompositeSubscription();
    }

    /**
     * Writes the count for the id, ignores completion and prints errors; this call is not added to
     * subscriptions, so unsubscribe does not cancel it.
     */
    @Override
    public void addToCart(long id, int count) {
        repository.updateCartItem(id, count).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(() -> {
        }, Throwable::printStackTrace);
    }

    /**
     * Saves a one-entry list with the item's id and its current isFavorite value; like addToCart,
     * the call is not tracked by subscriptions.
     */
    @Override
    public void toggleFavorite(Item item) {
        List<FavoriteItem> items = new ArrayList<>();
        items.add(new FavoriteItem(item.getId(), item.isFavorite()));
        repository.saveFavoriteItems(items, null).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(success -> {
        }, Throwable::printStackTrace);
    }

    @Override
    public void loadItems(long categoryId, FilterSelection selection, String sort, String searchString) {
        // Removing the previous search subscription from the composite also unsubscribes it, so a
        // slower earlier query cannot overwrite a newer one.
        subscriptions.remove(searchSubscription);
        view.setLoadingVisible(true);
        // combineLatest waits for the active matter stream's first value and then passes each item
        // list on, so a list that comes first is not lost.
        Observable<List<Item>> itemsObservable = Observable.combineLatest(repository.getItems(categoryId, selection, sort, searchString), repository.getItemActmatters(categoryId), (items, aliasLinks) -> {
            // attach active matter ids to the first matching item
            List<Item> itemsWithAliases = new ArrayList<>(items);
            // For each link the list is scanned for the first item with that id: links (item 7,
            // matter 3) and (item 7, matter 9) over items 5 and 7 give item 7 the ids [3, 9] and
            // leave item 5 as it was.
            Iterator aliasIterator = aliasLinks.iterator();
            while (aliasIterator.hasNext()) {
                ItemActmatter aliasLink = (ItemActmatter) aliasIterator.next();
                Iterator aliasItemIterator = itemsWithAliases.iterator();
                while (aliasItemIterator.hasNext()) {
                    Item item = (Item) aliasItemIterator.next();
                    if (aliasLink.getItemId() == item.getId()) {
                        // new ArrayList copies only the list, so the ids are added to the same
                        // Item objects that the repository emitted.
                        item.getActMattersIds().add(aliasLink.getActmatterId());
                        break;
                    }
                }
            }
            return itemsWithAliases;
        });
        // On error the loading state is only hidden; on success the list goes to onItemsLoaded.
        searchSubscription = itemsObservable.subscribeOn(Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread()).subscribe((items) -> {
            this.onItemsLoaded(items);
        }, throwable -> {
            throwable.printStackTrace();
            view.setLoadingVisible(false);
        });
        subscriptions.add(searchSubscription);
    }


    @Override
    public void loadFilter() {
        // Uses the same replace-then-add pattern as loadItems; the result overwrites the view's
        // filter through setFilter.
        subscriptions.remove(loadFilterSubscription);
        loadFilterSubscription = repository.getItemStock(categoryId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(view::setFilter, Throwable::printStackTrace);
        subscriptions.add(loadFilterSubscription);
    }

    /**
     * clear() unsubscribes and empties the composite but leaves it usable, so loads started after
     * onResume are still tracked.
     */
    @Override
    public void unsubscribe() {
        subscriptions.clear();
    }

    @Override
    public void restart() {

    }
}
