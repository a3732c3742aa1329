/*
 * Presenter for the about screen. It stores its view and registers itself with that view at
 * construction; unsubscribe and restart do nothing.
 */
package com.quarovex.apteka366.about;

import com.quarovex.apteka366.config.ApiService;
import com.quarovex.apteka366.data.DataRepository;

public class AboutPresenterImpl implements AboutPresenter {

    private AboutView view;

    AboutPresenterImpl(final AboutView view, final ApiService service, final DataRepository repository) {
        this.view = view;
        view.attachView(this);
    }

    @Override
    public void unsubscribe() { }

    @Override
    public void restart() {

    }
}
