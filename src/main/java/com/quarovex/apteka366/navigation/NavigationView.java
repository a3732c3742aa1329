/*
 * Callbacks the presenter drives: cart badge, update dialog and pending rating prompt.
 */
package com.quarovex.apteka366.navigation;

import com.quarovex.apteka366.ViewAttacher;

public interface NavigationView extends ViewAttacher<NavigationPresenter>
{
	void updateCartBadge(int count);
	void showUpdateDialog();
	void setRateAppPending(boolean pending);
}
