/*
 * Loads the groups under one parent id and hands them to the view through ListPresenter's
 * onItemsLoadedWithState. Repository work runs on the io scheduler and results arrive on the main
 * thread. restart starts the group load, a separate full group list load that is used only to
 * report errors, and five prefetches whose results are discarded. Every subscription goes into one
 * CompositeSubscription, which unsubscribe clears when the fragment pauses.
 */
package com.quarovex.apteka366.groups;

import com.quarovex.apteka366.ListPresenter;
import com.quarovex.apteka366.data.DataRepository;
import com.quarovex.apteka366.repository.model.Group;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class GroupsPresenterImpl extends ListPresenter<Group> implements GroupsPresenter {

    private final DataRepository repository;
    private GroupsView view;
    private long parentId;
    private CompositeSubscription subscriptions;
    /**
     * The current group load, kept so loadGroups can drop the previous one before starting
     * another.
     */
    private Subscription groupsSubscription;

    GroupsPresenterImpl(long parentId, GroupsView view, DataRepository repository) {
        super(view);
        // Registers with the view before any field is set; the fragment only stores the reference.
        view.attachView(this);
        this.view = view;
        this.repository = repository;
        this.parentId = parentId;
        subscriptions = new CompositeSubscription();
    }

    /**
     * The fetched value is ignored and errors are only printed; the other four prefetches follow
     * the same pattern.
     */
    private void prefetchFirst() {
        subscriptions.add(repository
                .getActmatters()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        m -> {
                        },
                        Throwable::printStackTrace
                )
        );
    }

    private void prefetchSecond() {
        subscriptions.add(repository
                .getBrands()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        m -> {
                        },
                        Throwable::printStackTrace
                )
        );
    }

    private void prefetchThird() {
        subscriptions.add(repository
                .getCountries()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        m -> {
                        },
                        Throwable::printStackTrace
                )
        );
    }

    private void prefetchFourth() {
        subscriptions.add(repository
                .getStickers()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        m -> {
                        },
                        Throwable::printStackTrace
                )
        );
    }

    private void prefetchFifth() {
        subscriptions.add(repository
                .getSubstances()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        m -> {
                        },
                        Throwable::printStackTrace
                )
        );
    }

    /**
     * Success values are ignored, and a failure shows the error with retry, which goes through
     * restart.
     */
    private void loadWithErrorView() {
        subscriptions.add(repository
                .getGroupsList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        m -> {
                        },
                        throwable -> {
                            throwable.printStackTrace();
                            view.showLoadError(throwable);
                        }
                )
        );
    }

    @Override
    public void loadGroups() {
        // Removing from the composite also unsubscribes the previous load, so repeated calls such
        // as retries never leave two loads emitting into the list.
        subscriptions.remove(groupsSubscription);
        groupsSubscription = repository
                .getGroupsState(parentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(Throwable::printStackTrace)
                .subscribe(
                        this::onItemsLoadedWithState,
                        throwable -> {
                            // A failed group load only hides the loading state here; the error
                            // dialog comes from the separate load in loadWithErrorView.
                            view.setLoadingVisible(false);
                            throwable.printStackTrace();
                        }
                );
        subscriptions.add(groupsSubscription);
    }

    @Override
    public void unsubscribe() {
        // clear() unsubscribes everything but leaves the composite usable, so restart can add new
        // loads after a pause.
        subscriptions.clear();
    }

    @Override
    public void restart() {
        // Runs on every resume and on error retry, and each call adds fresh subscriptions to the
        // composite.
        loadWithErrorView();
        loadGroups();
        prefetchThird();
        prefetchFifth();
        prefetchFirst();
        prefetchSecond();
        prefetchFourth();
    }

}
