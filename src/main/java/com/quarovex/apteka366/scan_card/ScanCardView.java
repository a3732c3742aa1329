/*
 * Scan-card view contract; it only receives its presenter through attachView.
 */
package com.quarovex.apteka366.scan_card;

import com.quarovex.apteka366.ViewAttacher;

interface ScanCardView extends ViewAttacher<ScanCardPresenter> {

}
