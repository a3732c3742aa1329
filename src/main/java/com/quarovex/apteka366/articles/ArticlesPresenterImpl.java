/*
 * Loads the article list state from the repository and hands it to onItemsLoadedWithState on the
 * main thread. Each load first cancels the previous one and shows the loading row, and failures
 * are retried through RetryWithDelay. restart simply starts a new load, and unsubscribe cancels
 * the running one while keeping the composite usable.
 */
package com.quarovex.apteka366.articles;

import com.quarovex.apteka366.ListPresenter;
import com.quarovex.apteka366.data.DataRepository;
import com.quarovex.apteka366.repository.model.Article;
import com.quarovex.apteka366.rx.RetryWithDelay;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ArticlesPresenterImpl extends ListPresenter<Article> implements ArticlesPresenter {

    private ArticlesView view;

    private final DataRepository repository;
    private CompositeSubscription subscriptions;
    private Subscription loadSubscription;

    ArticlesPresenterImpl(ArticlesView view, DataRepository repository) {
        super(view);
        this.view = view;
        view.attachView(this);
        this.repository = repository;
        subscriptions = new CompositeSubscription();
    }

    @Override
    public void loadArticles() {
        // Removing the earlier load also unsubscribes it, so a retry tap during a load never
        // yields two result deliveries.
        subscriptions.remove(loadSubscription);
        // The loading row is shown before the request starts, replacing any empty or error state.
        view.setLoadingVisible(true);

        loadSubscription = repository.getArticlesState()
                .retryWhen(new RetryWithDelay())
                 .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onItemsLoadedWithState, Throwable::printStackTrace);
        subscriptions.add(loadSubscription);
    }

    @Override
    public void unsubscribe() {
        // clear() cancels the current load but, unlike unsubscribe on the composite, allows later
        // loads to be added.
        subscriptions.clear();
    }

    @Override
    public void restart() {
        loadArticles();
    }
}
