/*
 * Gives the welcome pager its pages as fragments, which FragmentStatePagerAdapter creates again on
 * demand.
 */
package com.quarovex.apteka366.welcome;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.quarovex.apteka366.repository.model.WelcomeSlide;

import java.util.List;

public class WelcomePagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {

  private List<WelcomeSlide> slides;

  public WelcomePagerAdapter(FragmentManager fm, List<WelcomeSlide> slides) {
    super(fm);
    this.slides = slides;
  }

  // One page per slide plus the trailing city selection page.
  @Override
  public int getCount() {
    return slides != null ? slides.size() + 1 : 0;
  }

  @Override
  public Fragment getItem(int position) {
    // Example: with 3 slides, positions 0 to 2 build slide pages and position 3 builds
    // LocationCityFragment.
    if (position >= slides.size()) {
      return new LocationCityFragment();
    } else {
      return WelcomePageFragment.newInstance(slides.get(position));
    }
  }
}
