/*
 * Drives the item search screen. It turns typed text into suggestions, runs the search itself, and
 * passes cart, favourite, feedback and history calls to the repository. A search starts in
 * showError, which checks the network and then runs searchItems when online or searchGroups when
 * offline. searchItems falls back to searchGroups when its result is empty or fails. Long-running
 * requests are held as named Subscription fields inside one CompositeSubscription, so starting a
 * new request of the same kind removes, and thereby unsubscribes, the old one. Results arrive on
 * the main thread and go to ItemsSearchView, and restart re-runs the last query only while
 * resumeSearch is true.
 */
package com.quarovex.apteka366.items_search;

import android.text.TextUtils;

import com.quarovex.apteka366.ListPresenter;
import com.quarovex.apteka366.analytics.AnalyticsEvents;
import com.quarovex.apteka366.data.DataRepository;
import com.quarovex.apteka366.repository.model.Client;
import com.quarovex.apteka366.repository.model.FavoriteItem;
import com.quarovex.apteka366.repository.model.Item;
import com.quarovex.apteka366.repository.model.ItemActmatter;
import com.quarovex.apteka366.repository.model.SearchGroup;
import com.quarovex.apteka366.repository.model.Suggestion;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ItemsSearchPresenterImpl extends ListPresenter<Suggestion> implements ItemsSearchPresenter {

    private final ItemsSearchView view;
    private final DataRepository repository;
    private CompositeSubscription subscriptions;
    private Subscription checkSubscription;
    private Subscription groupsSubscription;
    private Subscription actmattersSubscription;
    /**
     * Kept apart from subscriptions so a new search can cancel the old per-group lookups with
     * clear. clear unsubscribes them but leaves the composite usable.
     */
    private final CompositeSubscription actmatterLookups = new CompositeSubscription();
    private Subscription suggestSubscription;
    private Subscription historySubscription;
    /**
     * Last text passed to showError, which reload and restart reuse; it is null before the first
     * search.
     */
    private String query;

    ItemsSearchPresenterImpl(ItemsSearchView view, DataRepository repository) {
        super(view);
        this.view = view;
        view.attachView(this);
        this.repository = repository;
        subscriptions = new CompositeSubscription();
    }

    /**
     * Starts true, and every non-empty showError sets it false; nothing here sets it back.
     */
    private boolean resumeSearch = true;

    /**
     * Fallback or offline search. It always shows two groups: the found items first, then an empty
     * second group. The view relies on there being two groups. Errors are printed and hide the
     * loading indicator.
     */
    private void searchGroups(String query) {
        view.setLoadingVisible(true);
        // Cancels any pending online search and its lookups first, so a late result from them
        // cannot overwrite this one.
        actmatterLookups.clear();
        subscriptions.remove(actmattersSubscription);
        subscriptions.remove(groupsSubscription);
        // Only the first part of itemsState, the found item list, is used here.
        groupsSubscription = repository.searchItemsWithState(query)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(Throwable::printStackTrace)
                .subscribe(itemsState -> {
                    List<SearchGroup> groups = new ArrayList<>();

                    SearchGroup asSearch = new SearchGroup();
                    asSearch.setItems(itemsState.first);

                    SearchGroup asSearchGroup = new SearchGroup();
                    asSearchGroup.setItems(new ArrayList<>());

                    groups.add(asSearch);
                    groups.add(asSearchGroup);

                    view.showSearchGroups(groups);
                }, throwable -> {
                    throwable.printStackTrace();
                    view.setLoadingVisible(false);
                });
        subscriptions.add(groupsSubscription);
    }

    /**
     * Online search: asks the repository for grouped results, then fills in each item's actmatter
     * ids for the first two groups before showing them. An empty result, as judged by
     * isEmptyResult, or an error falls back to searchGroups with the same query.
     */
    private void searchItems(String query) {
        actmatterLookups.clear();
        subscriptions.remove(actmattersSubscription);
        subscriptions.remove(groupsSubscription);
        view.setLoadingVisible(true);
        actmattersSubscription = repository.searchGroups(query)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(searchGroups -> {
                    if (isEmptyResult(searchGroups)) {
                        searchGroups(query);
                    } else {
                        // дописываем товарам первой и второй группы их actmatter-идентификаторы
                        if (searchGroups.get(0).getItemIds() != null) {
                            // These actmatter lookups are tracked in actmatterLookups. A newer
                            // query or unsubscribe cancels them. Each group's lookup redraws all
                            // groups when it finishes.
                            actmatterLookups.add(repository.getActmattersByIds(searchGroups.get(0).getItemIds())
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(itemActmatters -> {

                                        // The nested scan matches lookup rows to items by id, so
                                        // the cost grows as rows times items. An item that has
                                        // several rows gets several ids appended.
                                        for (ItemActmatter itemActmatter : itemActmatters) {
                                            for (Item item : searchGroups.get(0).getItems()) {
                                                if (itemActmatter.getItemId() == item.getId()) {
                                                    item.getActMattersIds().add(itemActmatter.getActmatterId());
                                                }
                                            }
                                        }

                                        // Each group's lookup redraws the whole list and hides the
                                        // loading indicator when it finishes, so with two groups
                                        // the list is drawn twice.
                                        view.setLoadingVisible(false);
                                        view.showSearchGroups(searchGroups);
                                    }, Throwable::printStackTrace));
                        }

                        // The second group's lookup prints its errors, like the first.
                        if (searchGroups.size() > 1 && searchGroups.get(1).getItemIds() != null) {
                            // The size check keeps get(1) safe when the repository returns a
                            // single group.
                            actmatterLookups.add(repository.getActmattersByIds(searchGroups.get(1).getItemIds())
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(itemActmatters -> {

                                        for (ItemActmatter itemActmatter : itemActmatters) {
                                            for (Item item : searchGroups.get(1).getItems()) {
                                                if (itemActmatter.getItemId() == item.getId()) {
                                                    item.getActMattersIds().add(itemActmatter.getActmatterId());
                                                }
                                            }
                                        }

                                        view.setLoadingVisible(false);
                                        view.showSearchGroups(searchGroups);
                                    }, Throwable::printStackTrace));
                        }
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    // On failure the offline path is tried, and searchGroups turns the loading
                    // indicator back on.
                    view.setLoadingVisible(false);
                    searchGroups(query);
                });
        subscriptions.add(actmattersSubscription);
    }

    /**
     * A result counts as empty when there are no groups, one group with no items, or two groups
     * that are both empty. Three or more groups are never empty here. Example: groups holding 0
     * and 3 items give false, so the online result is shown.
     */
    private boolean isEmptyResult(List<SearchGroup> searchGroups) {
        if (searchGroups.size() == 0) {
            return true;
        } else if (searchGroups.size() == 1) {
            return (searchGroups.get(0).getItems().size() == 0) ? true : false;
        } else if (searchGroups.size() == 2) {
            return (searchGroups.get(0).getItems().size() == 0 && searchGroups.get(1).getItems().size() == 0) ? true : false;
        }
        return false;
    }

    @Override
    public void showQuery(String query) {
        subscriptions.remove(suggestSubscription);
        // Suggestions are fetched only when online and only for queries longer than two
        // characters; otherwise the view gets an empty list. Example: "asp" searches, while "as"
        // does not. first() takes the current city once, so a later city change does not start new
        // lookups.
        suggestSubscription = repository.isNetworkAvailable()
                .flatMapObservable(isOnline -> isOnline && query.length() > 2
                        ? repository.getCity()
                        .first()
                        .flatMap(city -> repository.searchSuggestions(query, city.getId()))
                        : Observable.just(new ArrayList<Suggestion>()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(Throwable::printStackTrace)
                .subscribe(view::showSuggestions, Throwable::printStackTrace);
        subscriptions.add(suggestSubscription);
    }

    public void refreshState() {
    }

    @Override
    public void showLoading() {
        // first() reads the session state once. An inactive session completes without calling
        // showPhone.
        Subscription phoneSubscription = repository.isSessionActive()
                .first()
                .flatMap(isActive -> {
                    if (isActive) {
                        return repository.getClientProfile().map(Client::getPhone);
                    }
                    return Observable.empty();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(view::showPhone, Throwable::printStackTrace);
        subscriptions.add(phoneSubscription);
    }

    @Override
    public void showEmpty() {
        subscriptions.remove(historySubscription);
        // Replaces any earlier history request, so only the newest list reaches showHistory.
        historySubscription = repository.getSuggestionList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(view::showHistory, Throwable::printStackTrace);
        subscriptions.add(historySubscription);
    }

    @Override
    public void showSortOptions() {
        // Cancels a pending suggestion request, so its late result cannot reach the view.
        subscriptions.remove(suggestSubscription);
    }

    @Override
    public void applyFilters(String text, String phone, String email) {
        // This request is not added to subscriptions, so unsubscribe does not cancel it and its
        // view callbacks may still run.
        repository.sendFeedback(text, phone, email)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> view.onUpdateSuccess(), view::showUpdateError);
    }

    @Override
    public void updateCount(long id, int count) {
        repository.updateCartItem(id, count).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                }, Throwable::printStackTrace);
    }

    @Override
    public void openItem(Item item) {
        List<FavoriteItem> favoriteItems = new ArrayList<>();
        favoriteItems.add(new FavoriteItem(item.getId(), item.isFavorite()));
        repository.saveFavoriteItems(favoriteItems, null).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(aBoolean -> {
        }, Throwable::printStackTrace);
    }

    @Override
    public void reload() {
        // Repeats the last search. Before any search, query is null, which TextUtils.isEmpty
        // treats as empty, so this only cancels pending work.
        showError(query);
    }

    @Override
    public void showError(String query) {
        this.query = query;
        AnalyticsEvents.logViewResult(query);
        // An empty query cancels the running search and its lookups without showing anything new.
        if (TextUtils.isEmpty(query)) {
            subscriptions.remove(actmattersSubscription);
            subscriptions.remove(groupsSubscription);
            actmatterLookups.clear();
        } else {
            // The search has been started, so restart will not start it again.
            resumeSearch = false;
            view.showLoading();
            view.setLoadingVisible(true);
            // с сетью — searchItems (при пустом результате — searchGroups), без сети — сразу searchGroups
            subscriptions.remove(checkSubscription);
            // An error while checking the network goes to showLoadError and starts no search.
            checkSubscription = repository.isNetworkAvailable()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError(Throwable::printStackTrace)
                    .subscribe(hasNetwork -> {
                        if (hasNetwork) {
                            searchItems(query);
                        } else {
                            searchGroups(query);
                        }
                    }, view::showLoadError);
            subscriptions.add(checkSubscription);
        }
    }

    @Override
    public void search(String query) {
        // The text is lowercased first. onErrorComplete turns any repository failure into a normal
        // completion, so the error handler below never sees it.
        subscriptions.add(repository.clearSearchHistory(query.toLowerCase())
                .onErrorComplete()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                }, Throwable::printStackTrace));
    }

    @Override
    public void unsubscribe() {
        // clear unsubscribes every tracked request but keeps both composites usable, so new
        // requests can start after this.
        subscriptions.clear();
        actmatterLookups.clear();
    }

    @Override
    public void restart() {
        refreshState();
        // refreshState is empty, so only this condition has any effect.
        if (!TextUtils.isEmpty(query) && resumeSearch) {
            showError(query);
        }
    }
}
