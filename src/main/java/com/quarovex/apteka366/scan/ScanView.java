/*
 * The scan presenter's calls back to the screen: toggle progress, show a found item, or report a
 * code as not found.
 */
package com.quarovex.apteka366.scan;

import com.quarovex.apteka366.ViewAttacher;
import com.quarovex.apteka366.repository.model.Item;

public interface ScanView extends ViewAttacher<ScanPresenter> {

    void showProgress(boolean show);

    void showItem(Item item);

    void showNotFound(String code);

}
