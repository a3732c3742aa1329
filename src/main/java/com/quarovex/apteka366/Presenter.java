/*
 * Lets a screen stop its presenter's work with unsubscribe and start it again with restart.
 */
package com.quarovex.apteka366;

/**
 * A screen's presenter, as PresenterProvider.createPresenter returns it.
 */
public interface Presenter {
    void unsubscribe();

    /**
     * Starts the screen's loads again; called when the screen resumes and on retry.
     */
    void restart();
}
