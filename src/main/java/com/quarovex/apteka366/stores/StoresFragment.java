/*
 * Shows one city's stores in two tabs: a Google map with clustered markers and a bottom detail
 * sheet, and a sectioned list with favourite stores first. The presenter delivers stores through
 * showItems. When location is allowed, showItems measures each store's distance and sorts by it,
 * then hands the list to the list handler. refreshStores applies the search text and the
 * around-the-clock filter, then feeds the active tab's ModeHandler, the map through a switchMap
 * over two subjects. The handlers share the stores list, the selected store and marker, and the
 * shouldCenter and pendingSelection flags. modeHandlers must be built in onCreate before
 * onViewCreated subscribes to them, and its order (map, then list) must match the tab order.
 */
package com.quarovex.apteka366.stores;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.tabs.TabLayout;
import com.quarovex.apteka366.BaseTitledFragment;
import com.quarovex.apteka366.R;
import com.quarovex.apteka366.Presenter;
import com.quarovex.apteka366.PresenterProvider;
import com.quarovex.apteka366.analytics.Analytics;
import com.quarovex.apteka366.analytics.AnalyticsEvent;
import com.quarovex.apteka366.data.AppModule;
import com.quarovex.apteka366.home.CommonHeaderSection;
import com.quarovex.apteka366.home.PlaceholderSection;
import com.quarovex.apteka366.repository.model.City;
import com.quarovex.apteka366.repository.model.Store;
import com.quarovex.apteka366.repository.model.Subway;
import com.quarovex.apteka366.rx.DialogObservables;
import com.quarovex.apteka366.rx.LocationObservable;
import com.quarovex.apteka366.rx.MapObservables;
import com.quarovex.apteka366.stores_faset.StoresFasetActivity;
import com.quarovex.apteka366.ui.CircleView;
import com.quarovex.apteka366.ui.SectionDividerDecoration;
import com.quarovex.apteka366.ui.SectionHeaderDecoration;
import com.quarovex.apteka366.ui.StoreMarkerItem;
import com.quarovex.apteka366.ui.StoreMarkerRenderer;
import com.quarovex.apteka366.ui.UrlSpanUtils;
import com.quarovex.apteka366.ui.sectionedadapter.SectionedAdapter;
import com.quarovex.apteka366.ui.sectionedadapter.StateSection;
import com.quarovex.apteka366.ui2.PhoneFormatter;
import com.quarovex.apteka366.ui2.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

/**
 * Acts as the stores view for the presenter and as its presenter factory. The spinner callback
 * methods load stores for the chosen city. Choices are reported to the host activity through
 * StoreSelectionListener.
 */
public class StoresFragment extends BaseTitledFragment implements StoresView, PresenterProvider, AdapterView.OnItemSelectedListener {
    /**
     * When true, the next populateMap zooms the camera to all bound markers and then clears the
     * flag. A "show on map" click sets it, and hiding the sheet clears it.
     */
    boolean shouldCenter = true;
    /**
     * Set by a "show on map" click so that populateMap marks the bound store's marker selected and
     * opens its details; deselectMarker resets it to false.
     */
    boolean pendingSelection = false;
    /**
     * Set in onAttach from the host activity; stays null when the host does not implement the
     * interface.
     */
    StoreSelectionListener listener;
    /**
     * The one list shared by every path: showItems replaces it, several methods sort it in place,
     * and the search filter writes each element's match percent.
     */
    List<Store> stores = new ArrayList<>();
    @BindView(R.id.search) protected EditText search;
    @BindView(R.id.bottomSheet) protected View bottomSheet;
    @BindView(R.id.store_id) protected TextView mapSheetStoreId;
    @BindView(R.id.address) protected TextView mapSheetAddress;
    @BindView(R.id.schedule) protected TextView mapSheetSchedule;
    @BindView(R.id.phone) protected TextView mapSheetPhone;
    @BindView(R.id.choose) protected Button choose;
    @BindView(R.id.subway_layout) protected LinearLayout subwayLayout;
    @BindView(R.id.subway_title) protected TextView subwayTitle;
    @BindView(R.id.schedule_title) protected TextView scheduleTitle;
    @BindView(R.id.distance) protected TextView distance;
    @BindView(R.id.map) protected View mapView;
    @BindView(R.id.action_clear) protected ImageView actionClear;
    @BindView(R.id.stores) protected RecyclerView storesRV;
    private StoreMarkerRenderer markerRenderer;
    /**
     * Holds the latest filtered list for the map; as a BehaviorSubject it also replays that list
     * to each new map binding.
     */
    private BehaviorSubject<List<Store>> storesSubject = BehaviorSubject.create();
    /**
     * Carries one-store lists from the list's "show on map" clicks into the same map binding.
     */
    private PublishSubject<List<Store>> selectedStoreSubject = PublishSubject.create();
    private StoresPresenter presenter;
    private com.google.maps.android.clustering.ClusterManager<StoreMarkerItem> clusterManager;
    private ArrayAdapter<City> cityAdapter;
    private Store selectedStore;
    /**
     * Stays -1 until showCity, a restored state or a city-picker result sets it; it is passed to
     * the city picker as the current choice.
     */
    private long selectedCityId = -1;
    /**
     * Set once a city comes back from the picker, so onResume reloads that city's stores instead
     * of the city list.
     */
    private boolean cityPicked;
    private StoreMarkerItem selectedMarker;
    private BottomSheetBehavior<View> sheetBehavior;
    /**
     * Read from the "args_mode" argument. It decides which clicks call the listener, whether the
     * choose button shows and the progress text.
     */
    private int mode;
    private StateSection stateSection;
    private CommonHeaderSection myStoresHeader;
    private StoresSection favoriteSection;
    private CommonHeaderSection nearestHeader;
    private StoresSection regularStores;
    /**
     * Index 0 is MapMode and index 1 is ListMode, matching the tab positions, so code can pick a
     * handler by tab index.
     */
    private List<ModeHandler> modeHandlers;
    private boolean extraFilter;
    private boolean aroundTheClockOnly;
    /**
     * Defaults to the list tab; saved and restored across recreation.
     */
    private int currentTab = 1;
    /**
     * The live map binding; refreshStores replaces it each time the map tab is refreshed, so only
     * one binding feeds the map.
     */
    private Subscription mapBindSubscription;
    @BindView(R.id.tab_layout) protected TabLayout tabLayout;
    /**
     * When true, the shown code orders stores by address rather than by distance, and showItems
     * skips the location lookup.
     */
    boolean sortByAddress = false;

    /**
     * onCreate reads "args_mode" back from the arguments, so the fragment needs these arguments
     * when it is created.
     */
    public static StoresFragment newInstance(int mode) {
        Bundle bundle = new Bundle();
        bundle.putInt("args_mode", mode);
        StoresFragment fragment = new StoresFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Scores how many query words occur in the address, after both are lowercased and have commas,
     * dashes, dots and slashes turned into spaces. For example, the query "lenina 5" against "Ul.
     * Lenina, 5" gives words [lenina, 5], both found, so 2/2 = 1.0. contains is a substring test,
     * so "5" also matches "15".
     */
    private double matchRatio(String query, String match) {
        match = match.toLowerCase();
        match = match.replace(",", " ");
        match = match.replace("-", " ");
        match = match.replace(".", " ");
        match = match.replace("/", " ");
        // Runs of separators leave empty words in the array, and an empty word is contained in any
        // address, so it counts as a match. For example, "a, b" splits into [a, "", b]. split
        // drops trailing empty words, so a trailing space adds nothing.
        String[] adrWords = query.toLowerCase().replace(",", " ").replace("-", " ").replace(".", " ").replace("/", " ").split(" ");
        int equalWords = 0;
        for (String s : adrWords) {
            if (match.contains(s)) {
                equalWords += 1;
            }
        }
        // A query made only of spaces or separators splits into no words, so the result is 0/0.
        // That is NaN, which fails the > 0.65 test in refreshStores.
        return (double)equalWords / adrWords.length;
    }

    @Override public CharSequence getTitleText(Context context, int expand) {
        return context.getString(R.string.label_stores);
    }

    /**
     * Adds the map tab first and the list tab second, the order that currentTab and modeHandlers
     * rely on. onViewCreated calls this directly with the bound layout.
     */
    @Override protected void onTabLayoutReady(TabLayout tabLayout) {
        TabLayout.Tab map = tabLayout.newTab();
        map.setText(R.string.button_map);
        tabLayout.addTab(map);

        TabLayout.Tab list = tabLayout.newTab();
        list.setText(R.string.button_list);
        tabLayout.addTab(list);

        this.tabLayout = tabLayout;
        applyTabFont();
    }

    /**
     * Shows only the handler at the given index and hides the other. A refresh follows only once
     * stores exist, so a tab switch before loading does not clear the sections.
     */
    private void updateTabSelection(int index) {
        ViewUtils.hideKeyboard(getActivity());
        for (int i = 0; i < modeHandlers.size(); i++) {
            ModeHandler modeHandler = modeHandlers.get(i);
            if (i == index) {
                modeHandler.show();
            } else {
                modeHandler.hide();
            }
        }

        if (!stores.isEmpty()) {
            refreshStores();
        }
    }

    /**
     * Re-sorts the shared list, filters it by search text and the around-the-clock flag, and
     * pushes the result to the tab named by currentTab. The source is a synchronous
     * Observable.from list, so toList delivers the result before this method returns.
     */
    private void refreshStores() {
        // Sorting the shared list first lets the filtered list keep distance or address order. For
        // the list tab, that order then breaks ties in the stable sort by match percent.
        if (sortByAddress) {
            Collections.sort(stores, (s, s1) -> s.getAddress().toLowerCase().compareTo(s1.getAddress().toLowerCase()));
        } else {
            Collections.sort(stores, (s, s1) -> Double.compare(s.getDistance(), s1.getDistance()));
        }
        // Hidden before filtering; only the list branch can show it again, so on the map tab it
        // stays hidden.
        nearestHeader.setVisible(false);
        // With search text, a store passes when its address ratio is above 0.65 or any subway name
        // contains the whole lowercased query.
        Observable.from(stores).filter(item -> {
            if (search.getText().toString().length() > 0) {
                boolean subway = false;
                item.setEqualsPercent(matchRatio(search.getText().toString(), item.getAddress()));
                for (Subway sub : item.getSubways()) {
                    if (sub.getName().toLowerCase().contains(search.getText().toString().toLowerCase())) {
                        subway = true;
                        break;
                    }
                }
                // With a two-word query, 1/2 = 0.5 fails and 2/2 = 1.0 passes. With three words,
                // 2/3 ≈ 0.67 passes.
                return item.getEqualsPercent() > 0.65 || subway;
            }
            else {
                // Resets the percent so an earlier search cannot reorder the list sort once the
                // search text is cleared.
                item.setEqualsPercent(0.0);
                return true;
            }
        }).filter(item -> !aroundTheClockOnly || item.isAroundTheClock()).toList().subscribe(sortedItems -> {
            switch (currentTab) {
                case 0: {
                    final ModeHandler handler = modeHandlers.get(0);
                    // Drops the earlier binding so two subscriptions never redraw the map at the
                    // same time.
                    if (mapBindSubscription != null) {
                        mapBindSubscription.unsubscribe();
                    }
                    // switchMap stops any unfinished map bind when a new list arrives from either
                    // subject, so only the newest list populates the map.
                    mapBindSubscription = Observable
                        .merge(storesSubject, selectedStoreSubject)
                        .switchMap(handler::bind)
                        .compose(bindToLifecycle())
                        .subscribe();

                    // Pushed after subscribing. The BehaviorSubject first replays its older list
                    // to the new binding, and this newer list then replaces it through switchMap.
                    storesSubject.onNext(sortedItems);
                    break;
                }
                case 1: {
                    // Orders by descending match percent. The sort is stable, so equal percents
                    // (all 0.0 with no search) keep distance or address order.
                    Collections.sort(sortedItems, (s, s1) -> Double.compare(s1.getEqualsPercent(), s.getEqualsPercent()));
                    List<Store> myStores = new ArrayList<>();
                    List<Store> regularStores = new ArrayList<>();
                    for (Store item : sortedItems) {
                        if (item.isFavorite()) {
                            myStores.add(item);
                        } else {
                            regularStores.add(item);
                        }
                    }
                    myStoresHeader.setVisible(!myStores.isEmpty());
                    favoriteSection.setItems(myStores);
                    if (!regularStores.isEmpty()) {
                        // The header shows only when the first non-favourite store lies under 5000
                        // m and its distance is not exactly 0.0. For example, 1200 m shows it,
                        // while 0.0 or 7000 m hides it.
                        if (regularStores.get(0).getDistance() != 0.0 && regularStores.get(0).getDistance() < 5000) {
                            nearestHeader.setVisible(true);
                        } else {
                            nearestHeader.setVisible(false);
                        }
                    } else {
                        nearestHeader.setVisible(false);
                    }
                    // this.regularStores is the list section field; the local list of the same
                    // name holds the non-favourite stores.
                    this.regularStores.setItems(regularStores);
                }
            }
        });

    }

    /**
     * A null or empty list is ignored and leaves the current stores in place. Otherwise distances
     * are measured from the device location when permission allows, and the list handler is bound
     * directly, whichever tab is open.
     */
    @Override public void showItems(List<Store> stores) {
        if (stores != null && stores.size() > 0) {
            this.stores = stores;
            if (sortByAddress) {
                bindByAddress();
            } else {
                // The permission request runs when neither location permission is granted. The
                // method then returns, and sorting resumes in onRequestPermissionsResult.
                if (androidx.core.content.ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    androidx.core.content.ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                                       REQUEST_LOCATION);
                    return;
                }
                // Each store gets its distance in metres from the device location, and the list is
                // sorted nearest first. With no fix, the list is sorted by address and the header
                // text changes to match.
                LocationObservable.create(getActivity()).subscribe(location -> {
                    if (location != null) {
                        // One Location object is reused for each store; only its coordinates
                        // change between distanceTo calls.
                        Location storeLocation = new Location("");
                        for (Store store : this.stores) {
                            storeLocation.setLatitude(store.getLatitude());
                            storeLocation.setLongitude(store.getLongitude());
                            store.setDistance(location.distanceTo(storeLocation));
                        }
                        Collections.sort(this.stores, (s, s1) -> Double.compare(s.getDistance(), s1.getDistance()));
                        nearestHeader.setItem(getResources().getString(R.string.label_nearest_stores));
                    } else {
                        Collections.sort(this.stores, (s,s1) -> s.getAddress().toLowerCase().compareTo(s1.getAddress().toLowerCase()));
                        nearestHeader.setItem(getResources().getString(R.string.label_non_nearest_stores));
                    }
                    setLoadingVisible(false);
                    // Binds the list handler with the freshly sorted list and does not go through
                    // refreshStores.
                    modeHandlers.get(1).bind(stores);
                }, throwable -> {
                    // A Play services connection failure offers an update. Any other location
                    // error falls back to address order.
                    if (throwable instanceof pl.charmas.android.reactivelocation.observables.GoogleAPIConnectionException) {
                        DialogObservables.showConfirmDialog(getActivity(), getString(R.string.error_play_services),
                                                            R.string.button_update, R.string.button_skip).compose(bindToLifecycle()).subscribe(ok -> {
                            if (ok) {
                                String packageName = "com.google.android.gms";
                                // Opens the store page for the Play services package. When that
                                // activity returns, onActivityResult calls presenter.onReady
                                // again.
                                startActivityForResult(new Intent(Intent.ACTION_VIEW,
                                                                  Uri.parse("market://details?id=" + packageName)), REQUEST_PLAY_SERVICES);
                            } else {
                                // The list tab is selected and shown by address. Tab touches are
                                // consumed so the map tab can no longer be opened.
                                currentTab = 1;
                                tabLayout.getTabAt(1).select();
                                updateTabSelection(1);
                                bindByAddress();
                                //Отключаем кликеры вкладок
                                LinearLayout tabStrip = ((LinearLayout)tabLayout.getChildAt(0));
                                for(int i = 0; i < tabStrip.getChildCount(); i++) {
                                    tabStrip.getChildAt(i).setOnTouchListener((v, we) -> true);
                                }
                            }
                        });
                    } else {
                        nearestHeader.setItem(getResources().getString(R.string.label_non_nearest_stores));
                        bindByAddress();
                    }
                });
            }
        }
    }

    /**
     * Walks the tab strip's tab views and sets the Roboto regular font on each TextView inside
     * them. It has to run after the tabs are added, because it only touches views that already
     * exist.
     */
    public void applyTabFont() {
        ViewGroup vg = (ViewGroup)tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup)vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    ((TextView)tabViewChild).setTypeface(androidx.core.content.res.ResourcesCompat.getFont(getActivity(), R.font.robotoregular));
                }
            }
        }
    }

    @Override public void showEmpty() {
        stateSection.showEmpty();
    }

    @Override public void showError(String error, String message) {
    }

    @Override public void attachView(StoresPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Keeps only cities with a non-null, non-empty name. It relies on cityAdapter, which
     * onViewCreated creates before presenter.onReady.
     */
    @Override public void showCities(List<City> cities) {
        cityAdapter.clear();

        List<City> avalaleCities = new ArrayList<>();
        if (cities != null) {
            for (int i = 0; i < cities.size(); i++) {
                if (cities.get(i).getName() != null && !cities.get(i).getName().equals("")) {
                    avalaleCities.add(cities.get(i));
                }
            }
        }
        cityAdapter.addAll(avalaleCities);
    }

    /**
     * Records the presenter's current city for the picker; the city is not reloaded here.
     */
    @Override public void showCity(City city) {
        selectedCityId = city.getId();
    }

    @Override protected int getLayoutId() {
        return R.layout.fragment_stores;
    }

    /**
     * Restores the saved city and tab, builds the list sections once, wires the tabs, search and
     * handler streams, then starts the presenter.
     */
    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState != null) {
            selectedCityId = savedInstanceState.getLong(STATE_SELECTED_CITY_ID);
            currentTab = savedInstanceState.getInt(STATE_CURRENT_TAB, 1);
        }

        // The keyboard overlays the layout instead of resizing it, so the map and bottom sheet
        // keep their size while the user searches.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        onTabLayoutReady(tabLayout);
        // The saved tab is selected before the listener is added, so restoring it neither reports
        // analytics nor refreshes.
        tabLayout.getTabAt(currentTab).select();

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override public void onTabReselected(TabLayout.Tab tab) {

            }

            // Reports which tab opened, swaps the visible handler and re-filters the stores for
            // it.
            @Override public void onTabSelected(TabLayout.Tab tab) {
                currentTab = tab.getPosition();

                switch (currentTab) {
                    case 0:{
                        Analytics.reportEvent(AnalyticsEvent.STORES_MAP_TAB);
                        break;
                    }
                    case 1:{
                        Analytics.reportEvent(AnalyticsEvent.STORES_LIST_TAB);
                        break;
                    }
                }
                updateTabSelection(currentTab);
                refreshStores();
            }

            @Override public void onTabUnselected(TabLayout.Tab tab) {

            }
        });

        // Sections are null-checked so they survive a recreated view with their items. Mode 3 gets
        // a loading text and the other modes an updating text.
        if (stateSection == null) stateSection = new StateSection.Builder().setMatchHeight(true).setMessage(getString(R.string.label_empty_stores)).setProgressMessage(
        mode == 3
        ? getString(R.string.label_stores_loading)
        : getString(R.string.label_stores_updating)).setErrorActionText(getString(R.string.button_retry)).build();

        if (myStoresHeader == null) {
            myStoresHeader = new CommonHeaderSection(getString(R.string.label_my_stores), false);
            myStoresHeader.setVisible(false);
        }
        if (favoriteSection == null) favoriteSection = new StoresSection(mode);
        if (nearestHeader == null) {
            nearestHeader = new CommonHeaderSection(getResources().getString(R.string.label_nearest_stores), false);
            nearestHeader.setVisible(false);
        }
        if (regularStores == null) regularStores = new StoresSection(mode);

        // Section order sets the list layout: placeholder, my-stores header, favourites, nearest
        // header, other stores, then the loading and empty state.
        SectionedAdapter adapter = new SectionedAdapter();
        adapter.addSection(new PlaceholderSection());
        adapter.addSection(myStoresHeader);
        adapter.addSection(favoriteSection);
        adapter.addSection(nearestHeader);
        adapter.addSection(regularStores);
        adapter.addSection(stateSection);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // The divider is registered only for the non-favourite section, so only those rows get
        // separators.
        SectionDividerDecoration divider = new SectionDividerDecoration(
        androidx.core.content.ContextCompat.getDrawable(getActivity(), R.drawable.store_divider), layoutManager.getOrientation(), false, false);
        divider.addSection(regularStores);
        storesRV.addItemDecoration(divider);

        storesRV.setAdapter(adapter);
        storesRV.setLayoutManager(layoutManager);
        storesRV.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());

        storesRV.addItemDecoration(new SectionHeaderDecoration(getActivity(), getResources().getDimension(R.dimen.base_16),
                                               getResources().getDimension(R.dimen.base_10),
                                               getResources().getDimension(R.dimen.base_16),
                                               getResources().getDimension(R.dimen.font_17),
                                               androidx.core.content.ContextCompat.getColor(getContext(), R.color.main_blue), regularStores));

        // The sheet starts hidden and opens only when a store's details are shown.
        sheetBehavior = BottomSheetBehavior.from(bottomSheet);
        sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

        // Each handler's click, selection and favourite streams are subscribed once, tied to the
        // view lifecycle. Their side effects live in doOnNext inside the handlers.
        Observable.from(modeHandlers).flatMap(ModeHandler::observeClicks).compose(bindToLifecycle()).subscribe();
        Observable.from(modeHandlers).flatMap(ModeHandler::observeSelections).compose(bindToLifecycle()).subscribe();
        Observable.from(modeHandlers).flatMap(ModeHandler::observeFavorites).compose(bindToLifecycle()).subscribe();
        // Only MapMode exposes map taps, so ofType picks it out of the handler list.
        Observable
            .from(modeHandlers)
            .ofType(MapMode.class)
            .flatMap(MapMode::observeCameraChanges)
            .compose(bindToLifecycle())
            .subscribe();

        // Created before presenter.onReady so showCities has an adapter to fill.
        cityAdapter = new ArrayAdapter<>(getActivity(), R.layout.category_spinner_item);
        cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Each text change re-filters the stores and shows the clear icon only while there is
        // text.
        com.jakewharton.rxbinding.widget.RxTextView.textChanges(
        search).compose(bindToLifecycle()).subscribe(item -> {
            refreshStores();
            actionClear.setVisibility(TextUtils.isEmpty(item) ? View.GONE : View.VISIBLE);
        });
        // Clearing the text also fires textChanges, which re-filters with an empty query.
        com.jakewharton.rxbinding.view.RxView.clicks(actionClear).compose(bindToLifecycle()).subscribe(empty -> {
            search.setText("");
            actionClear.setVisibility(View.GONE);
            search.requestFocus();
        });

        // The handler for the restored tab is shown before the presenter starts loading.
        updateTabSelection(currentTab);
        presenter.onReady();

        // Either permission is enough to give the list section the device location.
        if (androidx.core.content.ContextCompat.checkSelfPermission(
        getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || androidx.core.content.ContextCompat.checkSelfPermission(
        getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationObservable.create(getActivity()).subscribe(location -> {
                regularStores.setLocation(location);
            }, throwable -> {

            });
        }
    }

    /**
     * Loading shows the state section's progress; false hides the section entirely.
     */
    @Override public void setLoadingVisible(boolean state) {
        if (state) {
            stateSection.showLoading();
        } else {
            stateSection.hide();
        }
    }

    /**
     * A result code of 1 from the city picker clears the search, stores the new city and loads its
     * stores. cityPicked makes onResume reload that city.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SELECT_CITY && resultCode == 1) {
            search.setText("");
            // showItems ignores an empty list, so the old stores stay in place until the new ones
            // arrive.
            showItems(new ArrayList<>());
            selectedCityId = data.getLongExtra("city_id", 0);
            cityPicked = true;
            presenter.loadStores(data.getLongExtra("city_id", 0));
        }
        // After returning from the Play services store page, loading starts again.
        if (requestCode == REQUEST_PLAY_SERVICES) presenter.onReady();
    }

    /**
     * A host that does not implement StoreSelectionListener leaves listener null; the cast failure
     * is only printed.
     */
    @Override public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (StoreSelectionListener)activity;
        } catch (ClassCastException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The handlers are built here, before onViewCreated subscribes to them. Building MapMode also
     * adds the map fragment to the child fragment manager.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        Bundle args = getArguments();
        mode = args.getInt("args_mode");

        modeHandlers = Arrays.asList(new MapMode(), new ListMode());
    }

    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_stores, menu);
    }

    /**
     * Loads the stores of the city at the chosen spinner position.
     */
    @Override public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
        final City city = (City)adapterView.getItemAtPosition(position);
        presenter.loadStores(city.getId());
    }

    @Override public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * The filter item opens a dialog seeded with the current flags. The city item opens the picker
     * with the current city id.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_filter) {
            final StoreFilterDialog storeFilterDialog = StoreFilterDialog.newInstance(aroundTheClockOnly, extraFilter);
            // The dialog emits a pair: first is the around-the-clock flag and second is the extra
            // flag. The stores are re-filtered before the dialog is dismissed.
            storeFilterDialog.getFilterSubject()
                             .compose(bindToLifecycle())
                             .subscribe(filters -> {
                                 aroundTheClockOnly = filters.first;
                                 extraFilter = filters.second;
                                 refreshStores();
                                 storeFilterDialog.dismiss();
                             });
            // The dialog is shown through the activity's platform fragment manager, not the
            // support one.
            storeFilterDialog.show(getActivity().getFragmentManager(), "dialog");
        }
        if (id == R.id.action_city) {
            startActivityForResult(new Intent(getActivity(), StoresFasetActivity.class)
                    .putExtra("selected_city_id", selectedCityId), REQUEST_SELECT_CITY);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Stops the presenter's work while paused; onResume starts loading again.
     */
    @Override public void onPause() {
        presenter.unsubscribe();
        super.onPause();
    }

    /**
     * Lists the stores by address, as shown without a location.
     */
    private void bindByAddress() {
        // Used whenever no location is available. The list handler is bound directly, not through
        // refreshStores.
        Collections.sort(stores, (s, s1) -> s.getAddress().toLowerCase().compareTo(s1.getAddress().toLowerCase()));
        setLoadingVisible(false);
        modeHandlers.get(1).bind(stores);
    }

    /**
     * Request codes used to tell apart the activity results and the permission result.
     */
    private static final int REQUEST_PLAY_SERVICES = 1;
    private static final int REQUEST_SELECT_CITY = 201;
    private static final int REQUEST_LOCATION = 132;

    /**
     * Finishes the sorting that showItems left off by requesting permission. Without a grant, it
     * falls back to address order.
     */
    @Override public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_LOCATION: {
                // If request is cancelled, the result arrays are empty. Either fine or coarse
                // location granted is enough.
                if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED
                        || (grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED))) {
                    // Grant results follow the request order, fine then coarse. A fix also gives
                    // the list section the location for its rows.
                    LocationObservable.create(getActivity()).subscribe(location -> {
                        if (location != null) {
                            regularStores.setLocation(location);
                            Location storeLocation = new Location("");
                            for (Store store : stores) {
                                storeLocation.setLatitude(store.getLatitude());
                                storeLocation.setLongitude(store.getLongitude());
                                store.setDistance(location.distanceTo(storeLocation));
                            }
                            Collections.sort(stores, (s,s1) -> Double.compare(s.getDistance(), s1.getDistance()));
                        } else {
                            Collections.sort(stores,(s, s1) -> s.getAddress().toLowerCase().compareTo(s1.getAddress().toLowerCase()));
                        }
                        setLoadingVisible(false);
                        modeHandlers.get(1).bind(stores);
                    }, throwable -> bindByAddress());
                } else {
                    // A denied or cancelled request lists by address.
                    bindByAddress();
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Logs a screen event for the open tab, then starts loading.
     */
    @Override public void onResume() {
        super.onResume();
        switch (currentTab) {
            case 0: {
                Analytics.logFirebaseEvent("экран_КартаМагазинов");
                break;
            }
            case 1: {
                Analytics.logFirebaseEvent("экран_СписокМагазинов");
                break;
            }
        }
        // A city picked for the list keeps its stores; otherwise mode 3 reloads stores directly and
        // other modes load the city list first, which shows the current city's stores.
        if (cityPicked) {
            presenter.loadStores(selectedCityId);
        } else if (mode != 3) {
            presenter.loadCities();
        } else {
            presenter.reload();
        }
    }

    private static final String STATE_SELECTED_CITY_ID = "state_selected_city_id";
    private static final String STATE_CURRENT_TAB = "state_current_tab";

    /**
     * Saves the city and the open tab; onViewCreated reads both back.
     */
    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(STATE_SELECTED_CITY_ID, selectedCityId);
        outState.putInt(STATE_CURRENT_TAB, currentTab);
    }

    /**
     * One tab's behaviour. bind returns an Observable so the map can be driven through switchMap;
     * show and hide toggle its views; the observe methods expose its user actions.
     */
    interface ModeHandler {
        Observable<Void> bind(List<Store> stores);

        void show();

        Observable<Store> observeClicks();

        Observable<Store> observeFavorites();

        Observable<Store> observeSelections();

        void hide();
    }

    /**
     * Fills the list sections and reports clicks from both the favourite and the regular section.
     */
    private class ListMode implements ModeHandler {
        /**
         * With non-blank search text it re-filters through refreshStores. Otherwise it splits the
         * given stores into favourites and the rest, keeping their current order.
         */
        @Override public Observable<Void> bind(List<Store> stores) {
            if (search != null && TextUtils.getTrimmedLength(search.getText().toString()) > 0) {
                refreshStores();
            } else {
                // собираем сторы по типу
                List<Store> myStores = new ArrayList<>();
                List<Store> regularStores = new ArrayList<>();
                for (Store store : stores) {
                    if (store.isFavorite()) {
                        myStores.add(store);
                    } else {
                        regularStores.add(store);
                    }
                }
                myStoresHeader.setVisible(!myStores.isEmpty());
                favoriteSection.setItems(myStores);

                if (!regularStores.isEmpty()) {
                    if (regularStores.get(0).getDistance() != 0.0 && regularStores.get(0).getDistance() < 5000) {
                        nearestHeader.setVisible(true);
                    } else {
                        nearestHeader.setVisible(false);
                    }
                } else {
                    nearestHeader.setVisible(false);
                }
                StoresFragment.this.regularStores.setItems(regularStores);
            }

            // Emits a single null so bind keeps the Observable<Void> shape that the map binding's
            // switchMap needs.
            return Observable.just(null);
        }

        @Override public void show() {
            ViewUtils.hideKeyboard(getActivity());
            storesRV.setVisibility(View.VISIBLE);
        }

        /**
         * In modes 0, 2 and 3 a row click passes the store to the host with result 1; in mode 1
         * the click is only passed on.
         */
        @Override public Observable<Store> observeClicks() {
            return Observable.merge(regularStores.selectClicks(), favoriteSection.selectClicks()).doOnNext(store -> {
                if (mode == 0 || mode == 2 || mode == 3) {
                    listener.onStoreSelected(store, 1);
                }
            });
        }

        /**
         * Each favourite toggle in either section is sent to the presenter with the store's id and
         * its isFavorite value.
         */
        @Override public Observable<Store> observeFavorites() {
            return Observable.merge(regularStores.favoriteClicks()
                .doOnNext(store -> presenter.setFavorite(store.getId(), store.isFavorite())), favoriteSection.favoriteClicks()
                                                                                                            .doOnNext(store -> presenter.setFavorite(
                                                                                                            store.getId(), store.isFavorite())));
        }

        /**
         * A "show on map" click in either section switches to the map tab and pushes the one store
         * into the map binding. shouldCenter and pendingSelection make populateMap center on that
         * store and open its details.
         */
        @Override public Observable<Store> observeSelections() {
            return Observable.merge(regularStores.moreClicks().doOnNext(store -> {
                Analytics.reportEvent(AnalyticsEvent.STORE_SHOW_ON_MAP);
                // Selecting the tab runs onTabSelected, which shows the map and rebinds it through
                // refreshStores.
                tabLayout.getTabAt(0).select();
                selectedStoreSubject.onNext(Collections.singletonList(store));
                shouldCenter = true;
                pendingSelection = true;
            }), favoriteSection.moreClicks().doOnNext(store -> {
                Analytics.reportEvent(AnalyticsEvent.STORE_SHOW_ON_MAP);
                tabLayout.getTabAt(0).select();
                selectedStoreSubject.onNext(Collections.singletonList(store));
                shouldCenter = true;
                pendingSelection = true;
            }));
        }

        @Override public void hide() {
            storesRV.setVisibility(View.GONE);
        }
    }

    /**
     * Owns the map fragment and its cluster manager. It turns store lists into clustered markers
     * and shows the tapped store in the bottom sheet.
     */
    private class MapMode implements ModeHandler {
        private Observable<GoogleMap> mapObservable;
        private Marker lastMarker;

        /**
         * Adds the map fragment into the map container through a child transaction. The map-ready
         * stream is shared, so every later subscriber waits on the same fragment.
         */
        MapMode() {
            SupportMapFragment mapFragment = SupportMapFragment.newInstance();
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.add(R.id.map, mapFragment);
            transaction.commit();

            mapObservable = MapObservables.mapReady(mapFragment).share();
            mapObservable.map(googleMap -> {
                googleMap.getUiSettings().setZoomControlsEnabled(true);
                return null;
            }).subscribe();
        }

        /**
         * One point is centered at zoom 14, several are fitted into their bounds, and an empty
         * list leaves the camera as it is.
         */
        private void zoomToFit(GoogleMap map, List<LatLng> coordinates) {
            if (coordinates.size() > 0) {
                CameraUpdate update;
                if (coordinates.size() == 1) {
                    update = CameraUpdateFactory.newLatLngZoom(coordinates.get(0), 14);
                } else {
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    for (LatLng coordinate : coordinates) {
                        builder.include(coordinate);
                    }
                    // Padding is 15% of the map's smaller side in integer pixels; for example, a
                    // 1080×1600 view gives 1080*15/100 = 162.
                    update = CameraUpdateFactory.newLatLngBounds(builder.build(), Math.min(mapView.getWidth(), mapView.getHeight()) * 15 / 100);
                }
                map.animateCamera(update);
            }
        }

        /**
         * Hides the sheet and clears any selection at once. The markers are drawn when the map is
         * ready, which is why populateMap runs inside map().
         */
        @Override
        public Observable<Void> bind(List<Store> stores) {
            sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            boolean isFavorite = selectedStore == null ? false : selectedStore.isFavorite();
            deselectMarker(isFavorite);

            return mapObservable.map(map -> {
                // My-location is enabled only when both fine and coarse permission are granted.
                if (androidx.core.content.ContextCompat.checkSelfPermission(getActivity(),
                                                                                                            Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED && androidx.core.content.ContextCompat.checkSelfPermission(getActivity(),
                                                                                                               Manifest.permission.ACCESS_COARSE_LOCATION)
                                                                    == PackageManager.PERMISSION_GRANTED) {
                    map.setMyLocationEnabled(true);
                }

                return populateMap(map, stores);
            });
        }

        /**
         * Restores the marker icon to the favourite or plain style given by the caller, then
         * clears the selected store and marker. It always clears pendingSelection, even with no
         * marker selected.
         */
        private void deselectMarker(boolean isFavorite) {
            pendingSelection = false;
            if (selectedMarker != null) {
                selectedMarker.setSelected(false);
                Marker marker = markerRenderer.getMarker(selectedMarker);
                if (marker != null) {
                    marker.setIcon(BitmapDescriptorFactory.fromResource(
                    isFavorite ? R.drawable.ic_marker_favorite : R.drawable.ic_marker_unselected));
                }
                selectedStore = null;
                selectedMarker = null;
            }
        }

        /**
         * Rebuilds the markers from scratch: the old cluster items are removed, a new cluster
         * manager becomes the map's marker-click and camera-idle listener, and a new renderer is
         * attached. Stores at latitude or longitude 0 get no marker.
         */
        private Void populateMap(GoogleMap map, List<Store> stores) {
            selectedMarker = null;
            lastMarker = null;

            // Clearing and re-clustering removes the previous manager's markers from the map
            // before it is replaced.
            if (clusterManager != null) {
                clusterManager.clearItems();
                clusterManager.cluster();

            }
            clusterManager = null;
            clusterManager = new com.google.maps.android.clustering.ClusterManager<>(getActivity(), map);
            clusterManager.clearItems();
            // The cluster manager becomes the map's marker-click and camera-idle listener, so it
            // handles taps and re-clusters after each camera move.
            map.setOnMarkerClickListener(clusterManager);
            map.setOnCameraIdleListener(clusterManager);

            // A cluster tap clears the selection, hides the sheet and zooms in two levels on the
            // cluster; returning true skips the map's default handling.
            clusterManager.setOnClusterClickListener(marker -> {
                if (selectedStore != null) {
                    deselectMarker(selectedStore.isFavorite());
                }
                lastMarker = null;
                sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                CameraPosition position = map.getCameraPosition();
                CameraUpdate update = CameraUpdateFactory.newLatLngZoom(marker.getPosition(), position.zoom + 2);
                map.animateCamera(update);
                return true;
            });
            // A marker tap lifts the tapped marker above the others by 10000 in z-index. It then
            // clears the old selection, zooms to the store and acts by mode: details in modes 0, 1
            // and 3, host callback with result 0 in mode 2.
            clusterManager.setOnClusterItemClickListener(item -> {
                if (selectedMarker != null && markerRenderer.getMarker(selectedMarker) != null) {
                    markerRenderer.getMarker(selectedMarker).setZIndex(markerRenderer.getMarker(item).getZIndex() - 10000);
                }
                if (markerRenderer.getMarker(selectedMarker) != null) {
                    markerRenderer.getMarker(item).setZIndex(markerRenderer.getMarker(item).getZIndex() + 10000);
                }

                if (selectedStore != null) deselectMarker(selectedStore.isFavorite());
                Store store = item.getStore();
                if (store != null) {
                    zoomToFit(map, Collections.singletonList(item.getPosition()));
                    switch (mode) {
                        case 0:
                        case 1: {
                            Analytics.reportEvent(AnalyticsEvent.STORE_MARKER_CLICK);
                            showStoreDetails(store);
                            break;
                        }
                        case 2: {
                            listener.onStoreSelected(store, 0);
                            break;
                        }
                        case 3: {
                            Analytics.reportEvent(AnalyticsEvent.STORE_MARKER_CLICK);
                            showStoreDetails(store);
                            break;
                        }
                    }
                }
                // The tapped item becomes the selection that deselectMarker later reverts.
                item.setSelected(true);
                selectedMarker = item;
                return true;
            });

            lastMarker = null;
            List<LatLng> latLngs = new ArrayList<>();
            for (Store store : stores) {
                // A store at exactly 0 latitude or longitude is skipped and left out of the zoom
                // bounds.
                if (store.getLatitude() == 0d || store.getLongitude() == 0d) continue;
                double latitude = store.getLatitude();
                double longitude = store.getLongitude();
                LatLng latLng = new LatLng(latitude, longitude);
                latLngs.add(latLng);
                final StoreMarkerItem storeItem = new StoreMarkerItem(latLng);
                storeItem.setStore(store);

                // Each item added while the flag is set is marked selected, and selectedMarker
                // ends on the last one added.
                if (pendingSelection) {
                    storeItem.setSelected(true);
                    selectedMarker = storeItem;
                }
                MarkerOptions options = new MarkerOptions().position(latLng).snippet(String.valueOf(store.getId())).icon(
                BitmapDescriptorFactory.fromResource(
                store.isFavorite() ? R.drawable.ic_marker_favorite : R.drawable.ic_marker_unselected));
                // The item carries its store, so click handlers read the store back with getStore.
                clusterManager.addItem(storeItem);
            }
            markerRenderer = null;
            // The renderer is rebuilt for the new manager; the click handlers above look up
            // markers through this field.
            markerRenderer = new StoreMarkerRenderer(getActivity(), map, clusterManager);
            clusterManager.setRenderer(markerRenderer);

            // The camera also refits while the search box has focus, so typing a query brings the
            // matching stores into view.
            if (shouldCenter || search.isFocused()) {
                zoomToFit(map, latLngs);
                shouldCenter = false;
            }

            // Opens the details of the first bound store, the one store pushed by a "show on map"
            // click.
            if (pendingSelection) {
                showStoreDetails(stores.get(0));
            }
            return null;
        }

        /**
         * Shows the map and sheet and re-attaches the map fragment detached by hide. Hiding the
         * sheet clears the selection and re-filters without moving the camera.
         */
        @Override public void show() {
            ViewUtils.hideKeyboard(getActivity());
            mapView.setVisibility(View.VISIBLE);
            bottomSheet.setVisibility(View.VISIBLE);
            sheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override public void onSlide(View bottomSheet, float slideOffset) {

                }

                @Override public void onStateChanged(View bottomSheet, int newState) {
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        if (selectedStore != null) {
                            deselectMarker(selectedStore.isFavorite());
                        }
                        shouldCenter = false;
                        // shouldCenter is cleared before refreshing, so redrawing the markers
                        // keeps the user's camera.
                        refreshStores();
                    }
                }
            });

            // Делаем видимой карту на текущей вкладке
            SupportMapFragment mapFragment = (SupportMapFragment)getChildFragmentManager().findFragmentById(R.id.map);
            // Attaching the fragment again restores the map view that hide removed by detaching.
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.attach(mapFragment);
            transaction.commit();
        }

        /**
         * Fills the bottom sheet with the store's name, address, subway stations, schedule, phone
         * and distance, records the store as selected and expands the sheet.
         */
        void showStoreDetails(Store store) {
            ViewUtils.hideKeyboard(getActivity());
            mapSheetStoreId.setText(store.getName());
            mapSheetAddress.setText(store.getAddress());
            selectedStore = store;
            List<Subway> subwayList = store.getSubways();

            // One row is inflated per subway station; the container is emptied first so rows from
            // the previous store do not stay.
            if (subwayList != null && subwayList.size() > 0) {
                subwayTitle.setVisibility(View.VISIBLE);
                subwayLayout.setVisibility(View.VISIBLE);
                subwayLayout.removeAllViews();

                for (int i = 0; i < subwayList.size(); i++) {
                    ConstraintLayout subItem = (ConstraintLayout)LayoutInflater.from(subwayLayout.getContext()).inflate(R.layout.item_subway,
                                                                                                                        subwayLayout,
                                                                                                                        false);
                    final TextView title = subItem.findViewById(R.id.subway_text);
                    final CircleView circle = subItem.findViewById(R.id.subway_icon);
                    title.setText(subwayList.get(i).getName());
                    // A color that cannot be parsed shows the circle gray instead of stopping the
                    // sheet from filling.
                    try {
                        circle.setCircleColor(Color.parseColor(subwayList.get(i).getColor()));
                    } catch (Throwable ex) {
                        circle.setCircleColor(Color.GRAY);
                    }
                    subwayLayout.addView(subItem);
                }
            } else {
                subwayLayout.removeAllViews();
                subwayTitle.setVisibility(View.GONE);
                subwayLayout.setVisibility(View.GONE);
            }
            // An empty or null schedule hides both the schedule text and its title.
            if (!TextUtils.isEmpty(store.getSchedule())) {
                mapSheetSchedule.setText(String.format(mapSheetSchedule.getContext().getString(R.string.schedule_label_store), store.getSchedule()));
                mapSheetSchedule.setVisibility(View.VISIBLE);
                scheduleTitle.setVisibility(View.VISIBLE);
            } else {
                mapSheetSchedule.setVisibility(View.GONE);
                scheduleTitle.setVisibility(View.GONE);
            }

            // The formatted phone's URL spans are replaced after the text is set.
            if (store.getPhone() != null) {
                mapSheetPhone.setText(PhoneFormatter.format(store.getPhone()));
                UrlSpanUtils.replaceUrlSpans((Spannable)mapSheetPhone.getText());
            } else {
                mapSheetPhone.setText("");
            }

            // The choose button shows only in modes 0 and 3; its click sends the store to the host
            // with result 0.
            choose.setVisibility(mode == 0 || mode == 3 ? View.VISIBLE : View.GONE);
            choose.setOnClickListener(view -> {
                Analytics.reportEvent(AnalyticsEvent.STORE_CHOOSE);
                listener.onStoreSelected(store, 0);
            });

            // Either permission lets the sheet show the distance to the store.
            if (androidx.core.content.ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                androidx.core.content.ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                LocationObservable.create(getActivity()).subscribe(location -> {
                    if (location != null) {
                        Location storeLocation = new Location("");
                        storeLocation.setLatitude(store.getLatitude());
                        storeLocation.setLongitude(store.getLongitude());
                        // A store at exactly 0,0 hides the distance but keeps its space in the
                        // layout.
                        if (store.getLatitude() == 0 && store.getLongitude() == 0) {
                            distance.setVisibility(View.INVISIBLE);
                        } else {
                            double result = location.distanceTo(storeLocation);
                            String postfix;
                            // Above 1000 m the value is shown in kilometres, rounded: for example,
                            // 2345 m becomes 2.345 and then "2 км", while 850 m stays "850 м".
                            if (result > 1000) {
                                result = result / 1000;
                                postfix = " км";
                            } else {
                                postfix = "м";
                            }
                            distance.setVisibility(View.VISIBLE);
                            distance.setText(String.format("%s %s", String.valueOf(Math.round(result)), postfix));
                        }
                    }
                }, throwable -> {

                });
            }

            // Expanding the sheet is skipped when it is already expanded.
            if (sheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        }

        /**
         * Emits the taps on the map surface; each one clears the marker selection and hides the
         * sheet.
         */
        Observable<LatLng> observeCameraChanges() {
            return mapObservable.flatMap(MapObservables::mapClicks).doOnNext(latLng -> {
                if (lastMarker != null) {
                    lastMarker = null;
                }
                if (selectedStore != null) {
                    deselectMarker(selectedStore.isFavorite());
                }
                sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            });
        }

        /**
         * Hides the sheet, clears the selection, hides the map views and detaches the map
         * fragment; show attaches it again.
         */
        @Override public void hide() {
            sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            lastMarker = null;
            if (selectedStore != null) {
                deselectMarker(selectedStore.isFavorite());
            }

            mapView.setVisibility(View.GONE);
            bottomSheet.setVisibility(View.GONE);
            SupportMapFragment mapFragment = (SupportMapFragment)getChildFragmentManager().findFragmentById(R.id.map);
            if (mapFragment != null) {
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                transaction.detach(mapFragment);
                transaction.commit();
            }
        }

        /**
         * Marker taps zoom to the marker and record it as lastMarker. The store is found by the id
         * held in the marker's snippet, and details open in modes 0, 1 and 3 or the host is called
         * in mode 2.
         */
        @Override public Observable<Store> observeClicks() {
            return mapObservable.flatMap(googleMap -> MapObservables.markerClicks(googleMap).doOnNext(marker -> {
                zoomToFit(googleMap, Collections.singletonList(marker.getPosition()));
            })).doOnNext(marker -> lastMarker = marker).map(marker -> {
                for (Store store : stores) {
                    // The snippet is parsed with Integer.valueOf and compared to each store id.
                    if (store.getId() == Integer.valueOf(marker.getSnippet())) return store;
                }
                // A snippet that matches no store in the current list raises
                // IndexOutOfBoundsException in the stream.
                throw new IndexOutOfBoundsException();
            }).doOnNext(store -> {
                switch (mode) {
                    case 0:
                    case 1:
                    case 3: {
                        showStoreDetails(store);
                        break;
                    }
                    case 2: {
                        listener.onStoreSelected(store, 0);
                        break;
                    }
                }
            });
        }

        @Override public Observable<Store> observeFavorites() {
            return null;
        }

        @Override public Observable<Store> observeSelections() {
            return null;
        }
    }

    /**
     * Implemented by the host activity. result is 0 from the map or the choose button and 1 from a
     * list row click.
     */
    public interface StoreSelectionListener {
        void onStoreSelected(Store store, int result);
    }

    /**
     * Builds the presenter with this fragment as its view and the app repository for this context.
     */
    @Override public Presenter createPresenter(Context context) {
        return new StoresPresenterImpl(this, AppModule.provideRepository(context));
    }
}
