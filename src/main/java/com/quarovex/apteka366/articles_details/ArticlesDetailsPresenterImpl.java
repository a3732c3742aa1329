/*
 * Loads one article by id on an IO thread and passes it to the view on the main thread. Each load
 * is kept in a composite so that unsubscribe can cancel it. The constructor registers the
 * presenter with the view through attachView, so the fragment's presenter field is set as soon as
 * this object exists.
 */
package com.quarovex.apteka366.articles_details;

import com.quarovex.apteka366.ListPresenter;
import com.quarovex.apteka366.data.DataRepository;
import com.quarovex.apteka366.repository.model.Item;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ArticlesDetailsPresenterImpl extends ListPresenter<Item> implements ArticlesDetailsPresenter {

    private final ArticlesDetailsView view;
    private final DataRepository repository;
    private final long articleId;
    /**
     * Holds the load started by each restart until unsubscribe clears it.
     */
    private CompositeSubscription subscriptions;

    ArticlesDetailsPresenterImpl(long articleId, ArticlesDetailsView view, DataRepository repository) {
        super(view);
        this.articleId = articleId;
        this.view = view;
        view.attachView(this);
        this.repository = repository;
        this.subscriptions = new CompositeSubscription();
    }

    private void loadArticle() {
        // Errors are only printed and the view gets no call, so a failed load leaves the screen as
        // it was.
        Subscription subscription = repository.getArticle(articleId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        article -> view.showArticle(article),
                        Throwable::printStackTrace
                );

        subscriptions.add(subscription);
    }

    @Override
    public void unsubscribe() {
        // clear() leaves the composite usable, so a later restart can add a new load.
        subscriptions.clear();
    }

    @Override
    public void restart() {
        loadArticle();
    }

}
