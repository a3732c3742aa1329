package com.quarovex.apteka366.scan_card;

import com.quarovex.apteka366.data.DataRepository;

/**
 * Holds no subscriptions, so unsubscribe and restart do nothing; the repository is accepted but not
 * kept.
 */
public class ScanCardPresenterImpl implements ScanCardPresenter {

    private final ScanCardView view;

    ScanCardPresenterImpl(ScanCardView view, DataRepository repository) {
        this.view = view;
        view.attachView(this);
    }

    @Override
    public void unsubscribe() {}

    @Override
    public void restart() {}

}
