/*
 * Shows one cities section whose rows come from the parent welcome screen's city stream, and sends
 * each tap back to that parent. Both subscriptions are bound to this fragment's lifecycle rather
 * than held by hand.
 */
package com.quarovex.apteka366.welcome;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quarovex.apteka366.BaseToolbarFragment;
import com.quarovex.apteka366.R;
import com.quarovex.apteka366.citychoose.CitiesSection;
import com.quarovex.apteka366.ui.sectionedadapter.SectionedAdapter;

/**
 * The last welcome page: the cities the welcome screen loaded; a tap picks one.
 */
public class LocationCityFragment extends BaseToolbarFragment {
  @Override
  protected int getLayoutId() {
    return R.layout.fragment_location_city;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // A page of the welcome pager, so its parent is the welcome screen.
    WelcomeFragment welcome = (WelcomeFragment) getParentFragment();
    RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
    CitiesSection citiesSection = new CitiesSection();
    SectionedAdapter adapter = new SectionedAdapter();
    adapter.addSection(citiesSection);
    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    recyclerView.setAdapter(adapter);
    // The parent's BehaviorSubject replays the latest list, so a page created after the load fills
    // at once.
    welcome.getCities().compose(bindToLifecycle()).subscribe(citiesSection::setItems);
    citiesSection.getCitySelections().compose(bindToLifecycle()).subscribe(welcome::onCitySelected);
  }
}
