/*
 * Presenter contract for the orders list. It adds nothing to BasePresenter.
 */
package com.quarovex.apteka366.orders;

import com.quarovex.apteka366.BasePresenter;

interface OrdersPresenter extends BasePresenter {
}
