/*
 * Presenter for the article list, adding an explicit load trigger.
 */
package com.quarovex.apteka366.articles;

import com.quarovex.apteka366.Presenter;

public interface ArticlesPresenter extends Presenter {

    void loadArticles();

}
