/*
 * Hosts the city chooser fragment under a toolbar and can return the picked city to the caller. If
 * the intent has the for_stores_fragment flag, the activity builds the stores variant of the
 * fragment with selected_city_id. That fragment reports picks back through onCitySelected, which
 * sends them as a result intent. Otherwise the activity uses the plain fragment.
 */
package com.quarovex.apteka366.citychoose;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.quarovex.apteka366.BaseStatusBarActivity;
import com.quarovex.apteka366.R;
import com.quarovex.apteka366.ui2.FragmentUtils;

public class CityChooseActivity extends BaseStatusBarActivity implements CityChooseFragment.OnCitySelectListener {

	public static void start(Context context) {
		Intent intent = new Intent(context, CityChooseActivity.class);
		context.startActivity(intent);
	}

	Toolbar toolbar;

	@Override
	public void onCitySelected(long cityId, String cityName) {
		Intent intent = new Intent();
		intent.putExtra("city_id", cityId);
		intent.putExtra("city_name", cityName);
		// The result code is 1, not RESULT_OK, and the city_id and city_name extras carry the
		// choice; callers must check for this code.
		setResult(1, intent);
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.container_activity);
		toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		boolean forStores = getIntent().getBooleanExtra("for_stores_fragment", false);
		setTitle(getString(R.string.label_city));
		// Set up the  fragment.
		CityChooseFragment cityChooseFragment = (CityChooseFragment) getSupportFragmentManager()
				.findFragmentById(R.id.contentFrame);
		// Looking the fragment up first keeps a recreated activity from adding a second copy on
		// top of the one the fragment manager restored.
		if (cityChooseFragment == null) {
			// Create the fragment
			cityChooseFragment = getIntent() != null && getIntent().getBooleanExtra("for_stores_fragment", false) ?
					CityChooseFragment.newInstanceForStores(true, getIntent().getLongExtra("selected_city_id", 0))
					: CityChooseFragment.newInstance();

			FragmentUtils.addFragment(getSupportFragmentManager(), cityChooseFragment,
					R.id.contentFrame);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// The toolbar up arrow behaves like the back button.
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void setTitle(CharSequence title) {
		ActionBar actionBar = getSupportActionBar();
		// The title goes into the custom toolbar_title view, while the action bar's own title is
		// hidden and the up arrow is turned on.
		if (toolbar != null) {
			((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(title);
		}
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowTitleEnabled(false);
		}
	}
}
