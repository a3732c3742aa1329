/*
 * View contract for the about screen; it only receives its AboutPresenter through attachView.
 */
package com.quarovex.apteka366.about;

import com.quarovex.apteka366.ViewAttacher;

public interface AboutView extends ViewAttacher<AboutPresenter> {
}
