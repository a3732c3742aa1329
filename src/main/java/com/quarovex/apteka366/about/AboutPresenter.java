package com.quarovex.apteka366.about;

import com.quarovex.apteka366.Presenter;

/**
 * Marker type; adds nothing beyond Presenter.
 */
public interface AboutPresenter extends Presenter {

}
