package com.quarovex.apteka366.articles_details;

import com.quarovex.apteka366.Presenter;

/**
 * Adds nothing to Presenter; the fragment drives loading through unsubscribe and restart.
 */
public interface ArticlesDetailsPresenter extends Presenter {
}
