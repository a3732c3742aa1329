/*
 * Callbacks the cancel presenter uses to drive the screen, plus attachView inherited from
 * ViewAttacher.
 */
package com.quarovex.apteka366.cancel_order;

import com.quarovex.apteka366.ViewAttacher;

public interface CancelOrderView extends ViewAttacher<CancelOrderPresenter> {

    void showProgress(boolean showProgress);

    void showError(Throwable t);

    void showCancelSuccess();
}
