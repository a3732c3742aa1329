/*
 * Acts as the view for WelcomePresenterImpl, which createPresenter builds from app services and
 * hands back through attachView. The fragment forwards Next and Skip clicks, and the presenter
 * calls showCities, openCitySelection and finish. The pager holds three local slides with the city
 * pick as its last page; that page's child fragment reads cities from the replaying subject and
 * reports a pick to onCitySelected. The presenter restarts on resume and unsubscribes on pause.
 */
package com.quarovex.apteka366.welcome;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.quarovex.apteka366.BaseToolbarFragment;
import com.quarovex.apteka366.R;
import com.quarovex.apteka366.Presenter;
import com.quarovex.apteka366.PresenterProvider;
import com.quarovex.apteka366.data.AppModule;
import com.quarovex.apteka366.navigation.NavigationActivity;
import com.quarovex.apteka366.repository.model.City;
import com.quarovex.apteka366.repository.model.LocalWelcomeSlide;
import com.quarovex.apteka366.repository.model.WelcomeSlide;

import java.util.Arrays;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

/**
 * Welcome slides in a pager, with the city pick as the last page. Skip, or a picked city, marks
 * the welcome as shown and opens the main screen.
 */
public class WelcomeFragment extends BaseToolbarFragment implements WelcomeView, PresenterProvider {
  @BindView(R.id.indicator)
  CircleIndicator indicator;
  @BindView(R.id.controls)
  View controlsContainer;
  @BindView(R.id.pager)
  ViewPager pager;

  /**
   * Set by attachView. onResume calls it, so attachView must have run before the first resume.
   */
  private WelcomePresenter presenter;
  /**
   * Keeps the last loaded list, so the city page gets it whenever it is created.
   */
  private final BehaviorSubject<List<City>> cities = BehaviorSubject.create();

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_welcome;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The welcome pages have no toolbar. It is hidden before the view exists.
    setToolbarVisible(false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The slides are built from string resources each time the view is created, so they follow the
    // current locale.
    List<WelcomeSlide> slides = Arrays.asList(
      new LocalWelcomeSlide(getString(R.string.welcome_slide_catalog_title), getString(R.string.welcome_slide_catalog_text), R.drawable.toolbar_logo, null, false),
      new LocalWelcomeSlide(getString(R.string.welcome_slide_order_title), getString(R.string.welcome_slide_order_text), R.drawable.empty_basket, null, false),
      new LocalWelcomeSlide(getString(R.string.welcome_slide_card_title), getString(R.string.welcome_slide_card_text), R.drawable.placeholder_card, null, false));
    WelcomePagerAdapter adapter = new WelcomePagerAdapter(getChildFragmentManager(), slides);
    pager.setAdapter(adapter);
    // The indicator is attached after the adapter is set, because it draws its dots from that
    // adapter.
    indicator.setViewPager(pager);
    pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
      @Override
      public void onPageSelected(int position) {
        // The city page has its own choice, so the buttons go away there.
        controlsContainer.setVisibility(position == adapter.getCount() - 1 ? View.GONE : View.VISIBLE);
      }
    });
  }

  @Override
  public void onResume() {
    super.onResume();
    presenter.restart();
  }

  @Override
  public void onPause() {
    super.onPause();
    // Stops the presenter's work while the screen is paused. restart in onResume starts it again.
    presenter.unsubscribe();
  }

  @OnClick(R.id.buttonNext)
  void onNextClicked() {
    presenter.onNextClicked();
  }

  @OnClick(R.id.buttonSkip)
  void onSkipClicked() {
    presenter.onSkipClicked();
  }

  /**
   * The city page's choice: the city is stored, then the welcome ends as a skip does.
   */
  void onCitySelected(City city) {
    // presenter.onSkipClicked runs only after changeCity completes, so the main screen starts with
    // the city already saved. On an error the stack trace is printed and the welcome stays open.
    AppModule.provideRepository(getActivity()).changeCity(city.getId())
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(() -> presenter.onSkipClicked(), Throwable::printStackTrace);
  }

  Observable<List<City>> getCities() {
    return cities;
  }

  @Override
  public void showCities(List<City> cities) {
    // Each new list replaces the last one, and the city page always sees the newest.
    this.cities.onNext(cities);
  }

  @Override
  public void openCitySelection() {
    // Jumps to the last page, which is the city pick.
    pager.setCurrentItem(pager.getAdapter().getCount() - 1);
  }

  @Override
  public void finish() {
    // The launch intent goes on, so a notification's extras still reach the main screen.
    startActivity(getActivity().getIntent().setClass(getActivity(), NavigationActivity.class)
      .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    // The welcome activity ends, so back from the main screen does not return here.
    getActivity().finish();
  }

  @Override
  public void attachView(WelcomePresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public Presenter createPresenter(Context context) {
    // The permissions helper takes the hosting activity, while the other services take the given
    // context.
    return new WelcomePresenterImpl(context, this, AppModule.provideConfig(context), AppModule.provideAppPrefs(context),
      AppModule.provideRepository(context), AppModule.provideRxPermissions(getActivity()), AppModule.provideLocationProvider(context));
  }
}
