/*
 * Adds one callback for handing a loaded article to the screen; the fragment treats a null article
 * as a signal to go back.
 */
package com.quarovex.apteka366.articles_details;

import com.quarovex.apteka366.ListView;
import com.quarovex.apteka366.repository.model.Article;
import com.quarovex.apteka366.repository.model.Item;

public interface ArticlesDetailsView extends ListView<Item, ArticlesDetailsPresenter> {

    void showArticle(Article article);
}
