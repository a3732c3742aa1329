/*
 * Implements the ButterKnife Unbinder for NavigationActivity: the constructor looks up the
 * toolbar, bottom bar and cart badge in the given view and assigns them to the activity's fields,
 * failing if a view is missing or of the wrong type, and unbind clears them.
 */
package com.quarovex.apteka366.navigation;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.quarovex.apteka366.R;

public class NavigationActivity_ViewBinding implements Unbinder
{
	private NavigationActivity activity;

	public NavigationActivity_ViewBinding(NavigationActivity activity, View view)
	{
		this.activity = activity;

		activity.toolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
		activity.bottomNavigationView = Utils.findRequiredViewAsType(view, R.id.bottom_navigation, "field 'bottomNavigationView'", BottomNavigationView.class);
		activity.cartBadge = Utils.findRequiredViewAsType(view, R.id.badge, "field 'cartBadge'", TextView.class);
	}

	@Override
	public void unbind()
	{
		NavigationActivity navigationActivity = this.activity;

		// A second unbind throws, because the first one sets activity to null.
		if (navigationActivity == null)
		{
			throw new IllegalStateException("Bindings already cleared.");
		}

		this.activity = null;

		navigationActivity.toolbar = null;
		navigationActivity.bottomNavigationView = null;
		navigationActivity.cartBadge = null;
	}
}
