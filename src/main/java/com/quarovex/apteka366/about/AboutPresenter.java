package com.quarovex.apteka366.about;

import com.quarovex.apteka366.Subscription2;

/**
 * Marker type; adds nothing beyond Subscription2.
 */
public interface AboutPresenter extends Subscription2 {

}
