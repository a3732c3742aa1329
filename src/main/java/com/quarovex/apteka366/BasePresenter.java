/*
 * Adds subscribe(), the first start of the work, to Presenter's restart and unsubscribe.
 */
package com.quarovex.apteka366;

/**
 * A presenter whose work is started by the view through subscribe().
 */
public interface BasePresenter extends Presenter {
    void subscribe();
}
