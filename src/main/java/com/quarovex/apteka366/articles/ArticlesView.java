/*
 * Ties the article list view to Article rows and ArticlesPresenter.
 */
package com.quarovex.apteka366.articles;

import com.quarovex.apteka366.ListView;
import com.quarovex.apteka366.repository.model.Article;

public interface ArticlesView extends ListView<Article, ArticlesPresenter> {

}
