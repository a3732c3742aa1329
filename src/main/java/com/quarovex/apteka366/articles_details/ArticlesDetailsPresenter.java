package com.quarovex.apteka366.articles_details;

import com.quarovex.apteka366.Subscription2;

/**
 * Adds nothing to Subscription2; the fragment drives loading through unsubscribe and restart.
 */
public interface ArticlesDetailsPresenter extends Subscription2 {
}
