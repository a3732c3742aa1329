/*
 * Lists cities in a RecyclerView whose adapter holds a CitiesSection followed by a StateSection
 * for progress, empty and retry display. The presenter fills the list through showItems. A pick is
 * handled in one of two ways. If arguments are set, it goes to the host activity through
 * OnCitySelectListener. If there are none, the presenter makes the city current and then calls
 * finish. Loading stops in onPause and restarts in onResume.
 */
package com.quarovex.apteka366.citychoose;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.quarovex.apteka366.BaseToolbarFragment;
import com.quarovex.apteka366.R;
import com.quarovex.apteka366.Presenter;
import com.quarovex.apteka366.PresenterProvider;
import com.quarovex.apteka366.analytics.Analytics;
import com.quarovex.apteka366.data.AppModule;
import com.quarovex.apteka366.repository.model.City;
import com.quarovex.apteka366.ui.SectionDividerDecoration;
import com.quarovex.apteka366.ui.sectionedadapter.SectionedAdapter;
import com.quarovex.apteka366.ui.sectionedadapter.StateSection;

import java.util.List;

public class CityChooseFragment extends BaseToolbarFragment implements CityChooseView,
		PresenterProvider, AdapterView.OnItemSelectedListener {
	private static final String ARG_FROM_STORES = "for_stores_fragment";
	private static final String ARG_SELECTED_CITY = "selected_city_id";
	/**
	 * Leaves the arguments null, so notifyCitySelected sends picks to the presenter.
	 */
	public static CityChooseFragment newInstance() {
		return new CityChooseFragment();
	}

	/**
	 * Setting any arguments switches picks to the activity listener. This class checks only
	 * whether arguments exist; it never reads forStores or selectedCity.
	 */
	public static CityChooseFragment newInstanceForStores(boolean forStores, long selectedCity) {
		CityChooseFragment fragment = new CityChooseFragment();
		Bundle args = new Bundle();
		args.putBoolean(ARG_FROM_STORES, forStores);
		args.putLong(ARG_SELECTED_CITY, selectedCity);
		fragment.setArguments(args);
		return fragment;

	}

	/**
	 * Set by attachView, which the presenter built in createPresenter calls from its own
	 * constructor.
	 */
	CityChoosePresenter presenter;
	OnCitySelectListener listener;

	public interface OnCitySelectListener {
		public void onCitySelected(long cityId, String cityName);
	}

	private StateSection stateSection;
	private CitiesSection citiesSection;
	@BindView(R.id.recyclerView) RecyclerView citiesRV;

	/**
	 * Null cities are ignored. Opened with for_stores_fragment true, the host gets
	 * onCitySelected(id, name); opened via newInstance, presenter.selectCity saves the city and
	 * finishes the activity.
	 */
	private void notifyCitySelected(City city) {
		if (city != null) {
			if (getArguments() != null) {
				listener.onCitySelected(city.getId(), city.getName());
			} else {
				presenter.selectCity(city.getId());
			}
		}

	}

	@Override
	public void showItems(List<City> items) {
		// Only an empty list gives the state section matching height; any items turn that off
		// before the cities are set.
		stateSection.setMatchHeight(items.isEmpty());
		citiesSection.setItems(items);
	}

	@Override
	public void showEmpty() {

	}

	@Override
	public void attachView(CityChoosePresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_city_choose_list;
	}

	@Override
	public void finish() {
		// Sets RESULT_OK with no data, unlike the activity's onCitySelected, which sends code 1
		// with extras.
		getActivity().setResult(Activity.RESULT_OK);
		getActivity().finish();
	}

	@Override
	public void setLoadingVisible(boolean visible) {
	}

	@Override
	public void showError(String error, String message) {

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// This makes sure that the container activity has implemented
		// the callback interface. If not, it throws an exception
		try {
			// A host that does not implement OnCitySelectListener fails here at attach time, with
			// a message naming the activity.
			listener = (OnCitySelectListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnCitySelectListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setHasOptionsMenu(true);

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}
	/**
	 * Drops the running load so no result arrives while paused; onResume starts it again through
	 * restart().
	 */
	@Override
	public void onPause() {
		super.onPause();
		presenter.unsubscribe();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Logs an analytics event on every resume.
		Analytics.logFirebaseEvent("экран_СписокРегионов");
		// restart() reloads the cities in this presenter, so each resume fetches a fresh list.
		presenter.restart();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The sections are fields that outlive the view, so only the first onViewCreated builds
		// them; later views reuse them with their items.
		if (stateSection == null) {
			StateSection.Builder sectionBuilder = new StateSection.Builder();
			sectionBuilder.setBackgroundRes(R.color.city_choose_background);
			sectionBuilder.setProgressMessage(getString(R.string.progress_load_cities));
			sectionBuilder.setMessage(getString(R.string.label_empty));
			sectionBuilder.setErrorActionText(getString(R.string.button_retry));
			stateSection = sectionBuilder.build();
		}
		// bindToLifecycle ties these subscriptions to the fragment lifecycle, since they are made
		// again for each new view. A retry click reloads the cities.
		stateSection.getErrorRetryClicks().compose(bindToLifecycle()).subscribe(o-> presenter.loadCities());

		if (citiesSection == null) {
			citiesSection = new CitiesSection();
		}
		citiesSection.getCitySelections().compose(bindToLifecycle()).subscribe(city -> notifyCitySelected(city));

		// A new adapter is built for each view and holds the reused sections.
		SectionedAdapter adapter = new SectionedAdapter();
		adapter.addSection(citiesSection);
		adapter.addSection(stateSection);
		FragmentActivity activity = getActivity();
		LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
		citiesRV.setLayoutManager(layoutManager);
		citiesRV.setItemAnimator(new DefaultItemAnimator());
		citiesRV.setAdapter(adapter);
		Drawable divider = androidx.core.content.ContextCompat.getDrawable(getActivity(), R.drawable.divider_img);
		SectionDividerDecoration dividerDecoration = new SectionDividerDecoration(divider, layoutManager.getOrientation(), false, false);
		// Only the cities section is registered with the divider decoration.
		dividerDecoration.addSection(citiesSection);
		citiesRV.addItemDecoration(dividerDecoration);
	}

	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {

	}

	@Override
	public Presenter createPresenter(Context context) {
		// The presenter takes this fragment as its view, plus the data repository for this
		// context.
		return new CityChoosePresenterImpl(this, AppModule.provideRepository(context));
	}
}
