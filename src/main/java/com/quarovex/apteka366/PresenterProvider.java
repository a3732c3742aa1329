/*
 * Lets a fragment build its own presenter from a Context when the fragment is attached.
 */
package com.quarovex.apteka366;

import android.content.Context;

/**
 * Implemented by fragments; BaseStatusBarActivity calls createPresenter when such a fragment is
 * attached.
 */
public interface PresenterProvider {
    Presenter createPresenter(Context ctx);
}
