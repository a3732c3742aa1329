package com.quarovex.apteka366.articles;

import com.quarovex.apteka366.Subscription2;

/**
 * Presenter for the article list; loadArticles is also used for retries.
 */
public interface ArticlesPresenter extends Subscription2 {

    void loadArticles();

}
