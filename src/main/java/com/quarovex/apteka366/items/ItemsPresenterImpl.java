/*
 * Item lists for a category are loaded by pairing the repository's items-with-state stream with
 * its act-matter stream, and each act-matter id is attached to the matching item before the view
 * receives the pair. Only the latest load is kept: each loadItems call cancels the previous one
 * through the shared CompositeSubscription, which unsubscribe empties. Quantity, favorite and
 * price requests are started separately and are not added to that composite, so unsubscribe does
 * not cancel them.
 */
package com.quarovex.apteka366.items;

import android.util.Pair;

import com.quarovex.apteka366.ListPresenter;
import com.quarovex.apteka366.data.DataRepository;
import com.quarovex.apteka366.db.query.FilterSelection;
import com.quarovex.apteka366.config.ApiService;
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

/**
 * Presenter for a category's item list. Its Rx work runs on the io scheduler and delivers on the
 * main thread, and it also acts as the ItemsPresenter handed to the view.
 */
public class ItemsPresenterImpl extends ListPresenter<Item> implements ItemsPresenter {
    /**
     * Used only by loadCategory, as the id for the price request.
     */
    private final long itemsId;
    private final ItemsView contractView;

    /**
     * Handle of the current loadItems request, kept so the next call can remove and cancel it.
     */
    private Subscription reloadSubscription;
    private ApiService sortSource;
    private final DataRepository repository;
    private CompositeSubscription subscriptions;

    ItemsPresenterImpl(long itemsId, ItemsView contractView, DataRepository repository, ApiService sortSource) {
        super(contractView);
        this.itemsId = itemsId;
        this.contractView = contractView;
        this.sortSource = sortSource;
        // The view receives this presenter before repository and subscriptions are assigned, so
        // attachView must not call back into a loading method.
        contractView.attachView(this);
        this.repository = repository;
        this.subscriptions = new CompositeSubscription();
    }

    private void loadActMatters() {
        subscriptions.add(repository.getStickers()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(stickers -> {

            }, Throwable::printStackTrace)
        );
    }

    @Override
    public void updateQuantity(long id, int quantity) {
        // Errors are only printed; the view gets no result or error for this update.
        repository.updateCartItem(id, quantity)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(() -> {
            }, Throwable::printStackTrace);
    }

    @Override
    public void updateFavorite(Item item) {
        List<FavoriteItem> favoriteItems = new ArrayList<>();
        // The item's current isFavorite value is what gets saved, sent as a one-element list.
        favoriteItems.add(new FavoriteItem(item.getId(), item.isFavorite()));
        repository.saveFavoriteItems(favoriteItems, null)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe((s) -> {
            }, Throwable::printStackTrace);
    }

    @Override
    public int getSortType() {
        // Read from the ApiService on every call rather than cached here.
        return sortSource.getSortType();
    }

    @Override
    public void loadItems(long categoryId, FilterSelection selection, String sort, String limit) {
        // Drops the previous load before starting a new one, so results from a stale query cannot
        // arrive later.
        subscriptions.remove(reloadSubscription);

        // The error handler below hides it again; successful results go to onItemsLoadedWithState.
        contractView.setLoadingVisible(true);

        // combineLatest waits for the active matters' first value and then passes each item list
        // on, so a list that comes first is not lost.
        reloadSubscription = Observable.combineLatest(repository.getItemsWithState(categoryId, selection, sort, limit),
                repository.getItemActmatters(categoryId), (pair, actMatters) -> {
                List<Item> items = new ArrayList<>(pair.first);

                // Each act-matter row is matched against the items by id. For example, items 5 and
                // 7 with rows (5,a), (5,b) and (7,c) give item 5 the ids a and b and item 7 the id
                // c; a row with no matching item is ignored.
                for (ItemActmatter actmatter : actMatters) {
                    for (Item item : items) {
                        if (actmatter.getItemId() == item.getId()) {
                            item.getActMattersIds().add(actmatter.getActmatterId());
                            // Only the first item with a matching id gets the act-matter id, so
                            // duplicate ids in the list receive nothing.
                            break;
                        }
                    }
                }
                // The state half of the pair passes through unchanged.
                return new Pair<>(items, pair.second);
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe((itemsWithState) ->
                onItemsLoadedWithState(itemsWithState), throwable -> {
                // After an error the stream has ended, so only a new loadItems call loads again.
                throwable.printStackTrace();
                contractView.setLoadingVisible(false);
            });

        // Being in the composite lets both the next loadItems call and unsubscribe cancel it.
        subscriptions.add(reloadSubscription);
    }

    @Override
    public void loadCategory() {
        // first() takes one value, so later emissions of the price stream do not reset the filter
        // selection.
        repository.getItemPrice(itemsId)
            .first()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(contractView::setFilterSelection, Throwable::printStackTrace);
    }

    @Override
    public void unsubscribe() {
        // clear unsubscribes all current subscriptions but keeps the container usable, so later
        // loads can still add to it.
        subscriptions.clear();
    }

    @Override
    public void restart() {
        loadActMatters();
    }
}
