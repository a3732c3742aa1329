/*
 * Shows the stores where an order can be picked up, as clustered map markers and a list in a
 * bottom sheet, split into a reserve tab (index 0, the order check's getList) and an online tab
 * (index 1, getOnline). onResume asks the presenter for store counts, and showStoresCount reloads
 * the order check when the tab index changes. showOrderCheck starts a location request, and each
 * fix, denial or skipped Play services dialog runs updateDistances, which sets distances, sorts
 * both lists and selects a tab. selectTab and search typing run applyFilter, which fills the list
 * section and redraws the markers. The fragment reads the presenter's OrderCheck directly and
 * shares selectedTab, locationMissing, initialCameraPending and userLatLng across these steps.
 */
package com.quarovex.apteka366.order_check;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.hardsoftstudio.widget.AnchorSheetBehavior;
import com.quarovex.apteka366.BaseTitledFragment;
import com.quarovex.apteka366.R;
import com.quarovex.apteka366.Presenter;
import com.quarovex.apteka366.PresenterProvider;
import com.quarovex.apteka366.analytics.Analytics;
import com.quarovex.apteka366.analytics.AnalyticsEvent;
import com.quarovex.apteka366.data.AppModule;
import com.quarovex.apteka366.order_check_confirm.OrderCheckConfirmFragment;
import com.quarovex.apteka366.repository.model.OrderCheck;
import com.quarovex.apteka366.repository.model.OrderCheckStore;
import com.quarovex.apteka366.repository.model.Store;
import com.quarovex.apteka366.repository.model.Subway;
import com.quarovex.apteka366.rx.DialogObservables;
import com.quarovex.apteka366.rx.LocationObservable;
import com.quarovex.apteka366.rx.MapObservables;
import com.quarovex.apteka366.ui.SectionDividerDecoration;
import com.quarovex.apteka366.ui.StickyHeaderDecoration;
import com.quarovex.apteka366.ui.StoreMarkerItem;
import com.quarovex.apteka366.ui.StoreMarkerRenderer;
import com.quarovex.apteka366.ui.sectionedadapter.SectionedAdapter;
import com.quarovex.apteka366.ui.sectionedadapter.StateSection;
import com.quarovex.apteka366.ui2.ErrorHandler;
import com.quarovex.apteka366.ui2.ViewUtils;

import com.google.maps.android.clustering.ClusterManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;

/**
 * Acts as the view for OrderCheckPresenter and creates that presenter itself through
 * PresenterProvider.
 */
@SuppressLint("NonConstantResourceId")
public class OrderCheckFragment extends BaseTitledFragment implements OrderCheckView, PresenterProvider {

    /**
     * Full-width bar at the bottom of the sheet; onSlide shrinks it from 70 dp and hides it once
     * the sheet has slid past 10%.
     */
    @BindView(R.id.button_list)
    TextView buttonList;

    /**
     * Raised by onSlide over the last 10% of the sheet's slide, and reset to its place below that.
     */
    @BindView(R.id.bs_line)
    View bsLine;

    /**
     * Each text change runs applyFilter, which matches this text against store addresses and
     * subway names.
     */
    @BindView(R.id.search)
    EditText search;

    @BindView(R.id.action_clear)
    ImageView actionClear;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.bottom_sheet)
    View bottomSheet;

    /**
     * Made INVISIBLE by selectTab when the reserve list is empty.
     */
    @BindView(R.id.group_reserve)
    Group groupReserve;

    @BindView(R.id.label_reserve_available)
    TextView labelReserveAvailable;

    /**
     * Tapping it selects tab 0, but only when an order check is loaded, tab 0 is not already
     * selected and the reserve list has stores.
     */
    @BindView(R.id.reserve_button)
    CardView reserveButton;

    /**
     * Shown and hidden together with onlineProgressBar by setLoadingVisible, and hidden by
     * showStoresCount when the tab index is unchanged.
     */
    @BindView(R.id.reserve_progress)
    ProgressBar reserveProgressBar;

    @BindView(R.id.reserve_layout)
    ConstraintLayout reserveLayout;

    /**
     * Checked by selectTab only while tab 0 is selected.
     */
    @BindView(R.id.reserve_checkbox)
    CheckBox reserveCheckBox;

    /**
     * Made INVISIBLE by selectTab when the online list is empty.
     */
    @BindView(R.id.group_online)
    Group groupOnline;

    @BindView(R.id.label_online_available)
    TextView labelOnlineAvailable;

    /**
     * Tapping it selects tab 1 under the same three conditions as reserveButton, using the online
     * list.
     */
    @BindView(R.id.online_button)
    CardView onlineButton;

    @BindView(R.id.online_progress)
    ProgressBar onlineProgressBar;

    @BindView(R.id.online_layout)
    ConstraintLayout onlineLayout;

    /**
     * Checked by selectTab only while tab 1 is selected.
     */
    @BindView(R.id.online_checkbox)
    CheckBox onlineCheckBox;

    /**
     * Holds the filtered stores shown in the list. It is created once and kept because the
     * instance is retained, so it survives view recreation.
     */
    private OrderCheckSection orderCheckSection;

    /**
     * Built hidden on first view creation and added to the adapter after the store section.
     */
    private StateSection emptyStateSection;

    /**
     * Replaced with a new manager on every showMarkers call after the old one's items are cleared.
     */
    private ClusterManager<StoreMarkerItem> clusterManager;

    @BindView(R.id.map)
    View mapView;

    /**
     * Emits the GoogleMap once the child SupportMapFragment is ready. share() lets several
     * subscribers use one source.
     */
    private Observable<GoogleMap> mapObservable;

    private AnchorSheetBehavior<View> bottomSheetBehavior;

    private OrderCheckPresenter presenter;

    /**
     * Last tab index passed to showStoresCount. A call with a different index triggers a reload;
     * it starts at 0.
     */
    private int currentTab;

    /**
     * True after updateDistances got no location, and switches sortStores from distance order to
     * amount order.
     */
    private boolean locationMissing;
    /**
     * Keeps showMarkers moving the camera until a non-empty store list has been drawn once.
     */
    private boolean initialCameraPending = true;

    /**
     * 0 shows getList (reserve) and 1 shows getOnline; applyFilter and the confirm screen both use
     * it.
     */
    private int selectedTab = 0;

    /**
     * Set through showUserLocation after onViewCreated asks the presenter for it. adjustCamera
     * centres on it when it is present.
     */
    private LatLng userLatLng;

    // Share of the search words that occur in the address
    private double matchRatio(String search, String address) {

        // Both strings are lower-cased, so matching ignores case.
        String text = address.toLowerCase();
        String subject = search.toLowerCase();

        // Commas, dashes, dots and slashes become spaces, so "Lenina,12" splits into separate
        // words like "Lenina 12".
        text = text.replace(",", " ");
        text = text.replace("-", " ");
        text = text.replace(".", " ");
        text = text.replace("/", " ");

        subject = subject.replace(",", " ");
        subject = subject.replace("-", " ");
        subject = subject.replace(".", " ");
        subject = subject.replace("/", " ");

        // Each word counts if it occurs anywhere in the address text, even inside a longer word.
        // For example, search "Lenina 5" against "ul. Lenina, 15" gives words "lenina" and "5",
        // and both are found because "5" is inside "15".
        String[] words = subject.split(" ");

        ArrayList<String> arrayList = new ArrayList<>();

        double count=0;
        for(String word:words) {
            arrayList.add(word);
            if(text.contains(word)) {
                count++;
            }
        }

        // Ratio of matched words to all words. applyFilter keeps a store above 0.65, so 2 of 3
        // words (0.667) pass but 1 of 2 (0.5) does not.
        return count/arrayList.size();
    }

    /**
     * Picks one of three camera placements: around the user and the nearest reserve store, around
     * the given marker positions, or around the online stores' coordinates.
     */
    private void adjustCamera(GoogleMap map, List<LatLng> latLngs) {
        if (userLatLng != null) {
            if (presenter.getOrderCheck() != null && !presenter.getOrderCheck().getList().isEmpty()) {

                // Nearest by the distances from updateDistances. Stores without coordinates or
                // location carry Long.MAX_VALUE and so lose to any real distance.
                OrderCheckStore nearestStore = Collections.min(presenter.getOrderCheck().getList(), (s1, s2) -> Double.compare(s1.getDistance(), s2.getDistance()));

                LatLng nearestPoint = new LatLng(nearestStore.getLatitude(), nearestStore.getLongitude());

                // Example: user latitude 55.0 and store latitude 55.1 give bounds 54.9 to 55.1, so
                // 55.0 stays in the middle. Longitude is handled the same way.
                LatLngBounds.Builder builder = new LatLngBounds.Builder();

                // Mirror the nearest store around the user so the user stays in the center
                double lat1 = (userLatLng.latitude > nearestPoint.latitude) ? nearestPoint.latitude : (userLatLng.latitude * 2 - nearestPoint.latitude);
                double lat2 = (userLatLng.latitude > nearestPoint.latitude) ? (userLatLng.latitude * 2 - nearestPoint.latitude) : nearestPoint.latitude;
                double long1 = (userLatLng.longitude > nearestPoint.longitude) ? nearestPoint.longitude : (userLatLng.longitude * 2 - nearestPoint.longitude);
                double long2 = (userLatLng.longitude > nearestPoint.longitude) ? (userLatLng.longitude * 2 - nearestPoint.longitude) : nearestPoint.longitude;

                LatLng latLng1 = new LatLng(lat1, long1);
                LatLng latLng2 = new LatLng(lat2, long2);

                builder.include(latLng1);
                builder.include(latLng2);
                LatLngBounds bounds = builder.build();
                // The product is divided by 100 inside the call, with integer division. A 1080 by
                // 1600 map gives 1080 * 35 / 100 = 378 px.
                int padding = (Math.min(mapView.getWidth(), mapView.getHeight()) * 35); // offset from edges of the map: 35% of its smaller side

                map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding / 100));
            } else {
                // No reserve stores to frame, so the camera zooms to level 14 on the user.
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(userLatLng, 14f));
            }
        } else if (latLngs.size() > 0) {
            // A single marker gets a fixed zoom of 15 instead of bounds around one point.
            if (latLngs.size() == 1) {
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLngs.get(0), 15.0f));
            } else {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                for (LatLng each : latLngs) {
                    builder.include(each);
                }
                LatLngBounds bounds = builder.build();
                // Same integer arithmetic as above: 1080 * 10 / 100 = 108 px on a 1080 px wide
                // map.
                int padding = (Math.min(mapView.getWidth(), mapView.getHeight()) * 10); // offset from edges of the map: 10% of its smaller side
                map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding / 100));
            }
        } else {
            // No user location and no markers, so the camera falls back to the online stores that
            // have non-zero coordinates.
            if (presenter.getOrderCheck() != null) {
                if (!presenter.getOrderCheck().getOnline().isEmpty()) {
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    for (OrderCheckStore each : presenter.getOrderCheck().getOnline()) {
                        if (each.getLatitude() != 0 && each.getLongitude() != 0) {
                            builder.include(new LatLng(each.getLatitude(), each.getLongitude()));
                        }
                    }
                    // Failures here, such as build() when no store had coordinates, are printed
                    // and leave the camera where it was.
                    try {
                        LatLngBounds bounds = builder.build();
                        int padding = (Math.min(mapView.getWidth(), mapView.getHeight()) * 10); // offset from edges of the map: 10% of its smaller side
                        map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding / 100));
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            }
        }
        // In sheet states 2 and 6 the camera scrolls vertically by a quarter of the map height,
        // for example 400 px on a 1600 px map.
        if (bottomSheetBehavior.getState() == 2 || bottomSheetBehavior.getState() == 6) {
            map.moveCamera(CameraUpdateFactory.scrollBy(0, mapView.getHeight() / 4));
        }
    }

    /**
     * Location runs in one of three ways: a permission request with code 1 when neither location
     * permission is granted on API 23 and above, a direct subscription when one is granted, or a
     * direct subscription below API 23, where permissions are granted at install.
     */
    private void requestLocation() {
        if (Build.VERSION.SDK_INT > 22) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(requireActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && androidx.core.content.ContextCompat.checkSelfPermission(requireActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
            } else {
                // Each location emission runs updateDistances. The subscription ends with the
                // fragment lifecycle.
                LocationObservable.create(getActivity())
                        .compose(bindToLifecycle())
                        .subscribe(
                                this::updateDistances,
                                e -> {
                                    // A Google API connection failure opens the Play services
                                    // dialog, which can still lead to updateDistances(null).
                                    if (e instanceof pl.charmas.android.reactivelocation.observables.GoogleAPIConnectionException) {
                                        showPlayServicesError();
                                    }
                                });
            }
        } else {
            LocationObservable.create(getActivity())
                    .compose(bindToLifecycle())
                    .subscribe(
                            this::updateDistances,
                            e -> {
                                if (e instanceof pl.charmas.android.reactivelocation.observables.GoogleAPIConnectionException) {
                                    showPlayServicesError();
                                }
                            });
        }
    }

    /**
     * Gives each store in both lists a distance in whole metres from the location, then sorts both
     * lists and selects a tab. The stored distance is Long.MAX_VALUE when there is no location or
     * the store sits at 0 latitude or longitude.
     */
    private void updateDistances(Location location) {
        locationMissing = location == null;
        // Reads presenter.getOrderCheck() without a null check, so an order check must already be
        // loaded. Every caller runs after showOrderCheck started the location request.
        List<OrderCheckStore> orderCheckList = presenter.getOrderCheck().getList();
        if (orderCheckList != null && orderCheckList.size() > 0) {
            for (int j = 0; j < orderCheckList.size(); j++) {
                if (location != null) {
                    Location toLocation = new Location("");
                    toLocation.setLatitude(orderCheckList.get(j).getLatitude());
                    toLocation.setLongitude(orderCheckList.get(j).getLongitude());
                    if (toLocation.getLatitude() != 0 && toLocation.getLongitude() != 0) {
                        double distance = location.distanceTo(toLocation);
                        // distanceTo gives metres as a float, rounded to the nearest metre: 1234.6
                        // m is stored as 1235.
                        orderCheckList.get(j).setDistance((long) Math.round(distance));
                    } else {
                        orderCheckList.get(j).setDistance(Long.MAX_VALUE);
                    }
                } else {
                    orderCheckList.get(j).setDistance(Long.MAX_VALUE);
                }
            }
        }
        List<OrderCheckStore> onlineList = presenter.getOrderCheck().getOnline();
        if (onlineList != null && onlineList.size() > 0) {
            for (int j = 0; j < onlineList.size(); j++) {
                if (location != null) {
                    Location toLocation = new Location("");
                    toLocation.setLatitude(onlineList.get(j).getLatitude());
                    toLocation.setLongitude(onlineList.get(j).getLongitude());
                    if (toLocation.getLatitude() != 0 && toLocation.getLongitude() != 0) {
                        double distance = location.distanceTo(toLocation);
                        onlineList.get(j).setDistance((long) Math.round(distance));
                    } else {
                        onlineList.get(j).setDistance(Long.MAX_VALUE);
                    }
                } else {
                    onlineList.get(j).setDistance(Long.MAX_VALUE);
                }
            }
        }
        // Both lists are sorted in place, and applyFilter later walks them in this order.
        sortStores(orderCheckList);
        sortStores(onlineList);

        // Prefers the reserve tab when it has stores and falls back to online. When both are
        // empty, no tab is selected and the list is not refilled.
        if (orderCheckList != null && !orderCheckList.isEmpty()) {
            selectTab(0);
        } else if (onlineList != null && !onlineList.isEmpty()) {
            selectTab(1);
        }
    }

    /**
     * Rebuilds the visible stores from the selected tab's list by applying the search text and the
     * three filter flags in turn. The result goes to the list section and the map.
     */
    private void applyFilter() {
        OrderCheck orderCheck = presenter.getOrderCheck();
        if (orderCheck != null) {
            // The section is emptied first, so it stays empty if a step below fails.
            orderCheckSection.setItems(null);
            FilterFragment.FilterState filter = presenter.getFilter();
            Observable.from((selectedTab == 0) ? orderCheck.getList() : orderCheck.getOnline())
                    .filter(store -> {
                        // With search text, a store stays if its address match ratio is above 0.65
                        // or any subway name contains the whole search text. Example: search
                        // "park" keeps a store whose subway is "Park Kultury" even when the
                        // address does not match.
                        if (search.getText().toString().length() > 0) {
                            store.setEqualsPercent(matchRatio(search.getText().toString(), store.getStoreAddress()));

                            boolean subways = false;
                            if (store.getSubways() != null) {
                                for (Subway sub : store.getSubways()) {
                                    if (sub.getName().toLowerCase().contains(search.getText().toString().toLowerCase())) {
                                        subways = true;
                                        break;
                                    }
                                }
                            }

                            return (store.getEqualsPercent() > 0.65
                                    || subways
                            );
                        }
                        // Without search text every store passes, and its stored match ratio is
                        // reset to 0.
                        store.setEqualsPercent(0);
                        return true;
                    })
                    .filter(store -> filter == null || !filter.getRoundTheClock()
                            || (filter.getRoundTheClock() && store.isRoundTheClock()))
                    .filter(store -> filter == null || !filter.getWorkNow()
                            || (filter.getWorkNow() && store.isWorkNow()))
                    .filter(store -> filter == null || !filter.getAvailability()
                            || (filter.getAvailability() && store.isAllAvailability()))
                    .toList()
                    .subscribe(stores -> {
                        // toList() emits the whole filtered list once. The list and the markers
                        // use this same list.
                        orderCheckSection.setItems(stores);
                        mapObservable
                                .compose(bindToLifecycle())
                                .subscribe(map -> {
                                    // The my-location layer is turned on only when both location
                                    // permissions are granted.
                                    if (androidx.core.content.ContextCompat.checkSelfPermission(requireActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                                            && androidx.core.content.ContextCompat.checkSelfPermission(requireActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                                        map.setMyLocationEnabled(true);
                                    }
                                    map.getUiSettings().setZoomControlsEnabled(true);
                                    showMarkers(map, stores);
                                });
                    });
        }
    }

    public static OrderCheckFragment newInstance() {
        return new OrderCheckFragment();
    }

    /**
     * Clears and re-clusters the previous manager so its markers disappear. A new manager then
     * takes over the map's marker-click and camera-idle callbacks.
     */
    private void showMarkers(GoogleMap map, List<OrderCheckStore> stores) {
        if (clusterManager != null) {
            clusterManager.clearItems();
            clusterManager.cluster();
        }
        clusterManager = null;
        clusterManager = new ClusterManager<>(requireActivity(), map);
        clusterManager.clearItems();
        map.setOnMarkerClickListener(clusterManager);
        map.setOnCameraIdleListener(clusterManager);
        // Tapping a cluster sets the sheet to state 4 and zooms two levels closer on the cluster.
        clusterManager.setOnClusterClickListener(marker -> {
            bottomSheetBehavior.setState(4);
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), map.getCameraPosition().zoom + 2));
            return true;
        });
        // Tapping a single marker logs the map click and opens the confirm screen with the store,
        // the selected tab and the source "Map".
        clusterManager.setOnClusterItemClickListener(item -> {
            Analytics.reportEvent(AnalyticsEvent.ORDER_CHECK_MAP_CLICK);
            showFragmentOnTop(OrderCheckConfirmFragment.newInstance(item.getOrderCheckStore(), selectedTab, "Map"));
            return true;
        });
        ArrayList<LatLng> arrayList = new ArrayList<>();
        for (OrderCheckStore each : stores) {
            // Only stores with non-zero coordinates and at least one available item get a marker.
            // Their positions are also what adjustCamera frames.
            if (each.getLatitude() != 0 && each.getLongitude() != 0 && each.getAvailableItems() > 0) {
                LatLng latLng = new LatLng(each.getLatitude(), each.getLongitude());
                arrayList.add(latLng);
                StoreMarkerItem offsetItem = new StoreMarkerItem(latLng);
                offsetItem.setOrderCheckStore(each);
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(latLng);
                markerOptions.snippet(String.valueOf(each.getStoreId()));
                clusterManager.addItem(offsetItem);
            }
        }
        StoreMarkerRenderer storeMarkerRenderer = new StoreMarkerRenderer(getActivity(), map, clusterManager);
        clusterManager.setRenderer(storeMarkerRenderer);
        // The camera moves only while initialCameraPending is set. An empty list, such as the one
        // showStoresCount passes, keeps it pending for the next call.
        if (initialCameraPending) {
            adjustCamera(map, arrayList);
            if (!stores.isEmpty()) {
                initialCameraPending = false;
            }
        }
    }

    /**
     * Asks whether to update Play services. Update opens the Play services page in the store app
     * with request code 1; skip continues without a location.
     */
    private void showPlayServicesError() {
        DialogObservables
                .showConfirmDialog(getActivity(), getString(R.string.error_play_services),
                        R.string.button_update, R.string.button_skip)
                .compose(bindToLifecycle())
                .subscribe(update -> {
                    if (update) {
                        startActivityForResult(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + "com.google.android.gms")),
                                1);
                    } else {
                        // Skipping sets every distance to Long.MAX_VALUE and switches sorting to
                        // amount order.
                        updateDistances(null);
                    }
                });
    }

    /**
     * Orders stores by more available items first, then by distance rounded to 100 m (or by amount
     * when there is no location), then by amount, then by address.
     */
    private void sortStores(List<OrderCheckStore> stores) {
        Collections.sort(stores, (store1, store2) -> {
            int availableCount = Double.compare(store2.getAvailableItems(), store1.getAvailableItems());
            if (availableCount != 0) {
                return availableCount;
            }
            if (locationMissing) {
                int amount = Double.compare(store1.getAmount(), store2.getAmount());
                if (amount != 0) {
                    return amount;
                }
            } else {
                // Distances are compared in 100 m steps. 120 m and 149 m both round to 1 and fall
                // through to amount, while 151 m rounds to 2 and sorts after them.
                int distance = Double.compare(Math.round(store1.getDistance() / 100.0), Math.round(store2.getDistance() / 100.0));
                if (distance != 0) {
                    return distance;
                }
                int amount = Double.compare(store1.getAmount(), store2.getAmount());
                if (amount != 0) {
                    return amount;
                }
            }
            return store1.getStoreAddress().compareTo(store2.getStoreAddress());
        });
    }

    @Override
    public CharSequence getTitleText(Context context, int pagePosition) {
        return getString(R.string.label_order_check);
    }

    @Override
    public void showItems(List<Store> items) {

    }

    /**
     * A new tab index sets the sheet to state 4, asks the presenter to reload the order check, and
     * clears both the list and the markers. The same index only hides the progress bars.
     */
    @Override
    public void showStoresCount(int tabIndex) {
        if (tabIndex != currentTab) {
            bottomSheetBehavior.setState(4);
            presenter.loadOrderCheck();
            orderCheckSection.setItems(null);
            mapObservable
                    .compose(bindToLifecycle())
                    .subscribe(map -> {
                        if (androidx.core.content.ContextCompat.checkSelfPermission(requireActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                                && androidx.core.content.ContextCompat.checkSelfPermission(requireActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                            map.setMyLocationEnabled(true);
                        }
                        map.getUiSettings().setZoomControlsEnabled(true);
                        // An empty list removes the markers without clearing initialCameraPending.
                        showMarkers(map, new ArrayList<>());
                    });
        } else {
            onlineProgressBar.setVisibility(View.GONE);
            reserveProgressBar.setVisibility(View.GONE);
        }
        currentTab = tabIndex;
    }

    @Override
    public void showEmpty() {
        setLoadingVisible(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order_check;
    }

    @Override
    public void showUserLocation(LatLng latLng) {
        // Only stored here. It takes effect the next time showMarkers calls adjustCamera.
        userLatLng = latLng;
    }

    @Override
    public void setLoadingVisible(boolean visible) {
        // Guards against calls made while the progress bar views are not bound.
        if (onlineProgressBar != null && reserveProgressBar != null) {
            int visibility = visible ? View.VISIBLE : View.GONE;
            onlineProgressBar.setVisibility(visibility);
            reserveProgressBar.setVisibility(visibility);
        }
    }

    @Override
    public void showError(Throwable t) {
        ErrorHandler.showErrorDialog(requireContext(), t);
        t.printStackTrace();
    }

    @Override
    public void showError(String errorTitle, String errorMessage) {

    }

    @Override
    public void showOrderCheck(OrderCheck orderCheck) {
        // The argument is not used here; later steps read the order check through
        // presenter.getOrderCheck(). Requesting location leads to distances, sorting and tab
        // selection.
        requestLocation();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The instance is retained across configuration changes, so onViewCreated creates the map
        // source and sections only when they are still null.
        setRetainInstance(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_ordercheck, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_filter) {
            // This fragment is set as the filter screen's target, and onFilterSelected hands a
            // chosen filter to the presenter.
            FilterFragment fragment = FilterFragment.newInstance(presenter.getFilter());
            fragment.setTargetFragment(this, 0);
            showFragmentOnTop(fragment);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Presenter work is dropped on pause, and onResume asks for the store counts again.
        presenter.unsubscribe();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Matches the request code used by requestLocation.
            case 1: {
                // Either result, fine or coarse location, granted is enough to ask for the
                // location.
                if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED
                        || (grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED))) {
                    LocationObservable.create(getActivity())
                            .compose(bindToLifecycle())
                            .subscribe(
                                    this::updateDistances,
                                    e -> {
                                        if (e instanceof pl.charmas.android.reactivelocation.observables.GoogleAPIConnectionException) {
                                            showPlayServicesError();
                                        }
                                    });
                } else {
                    // Permission denied, so distances are unknown and stores sort by availability
                    // and amount.
                    updateDistances(null);
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.loadStoresCount();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // textChanges also emits the current text on subscription, so applyFilter runs once right
        // away and again on each edit.
        com.jakewharton.rxbinding.widget.RxTextView.textChanges(search)
                .compose(bindToLifecycle())
                .subscribe(text -> {
                    applyFilter();
                    actionClear.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
                });
        com.jakewharton.rxbinding.view.RxView.clicks(actionClear)
                .compose(bindToLifecycle())
                .subscribe(v -> {
                    // Setting empty text emits a change too, so the filter is re-run without the
                    // search term.
                    search.setText("");
                    actionClear.setVisibility(View.GONE);
                    search.clearFocus();
                });

        com.jakewharton.rxbinding.view.RxView.clicks(reserveButton)
                .compose(bindToLifecycle())
                .subscribe(v -> {
                    if (presenter.getOrderCheck() != null && selectedTab != 0 && presenter.getOrderCheck().getList().size() > 0) {
                        selectTab(0);
                    }
                });

        com.jakewharton.rxbinding.view.RxView.clicks(onlineButton)
                .compose(bindToLifecycle())
                .subscribe(v -> {
                    if (presenter.getOrderCheck() != null && selectedTab != 1 && presenter.getOrderCheck().getOnline().size() > 0) {
                        selectTab(1);
                    }
                });

        // Only the first view creation adds the map fragment and builds the shared map source.
        if (mapObservable == null) {
            SupportMapFragment fragment = SupportMapFragment.newInstance();
            getChildFragmentManager()
                    .beginTransaction()
                    .add(R.id.map, fragment)
                    .commit();
            mapObservable = MapObservables.mapReady(fragment).share();
        }
        if (emptyStateSection == null) {
            StateSection.Builder builder = new StateSection.Builder();
            builder.setMessage(getString(R.string.label_empty_order_check));
            builder.setMatchHeight(false);
            emptyStateSection = builder.build();
            emptyStateSection.hide();
        }
        if (orderCheckSection == null) {
            orderCheckSection = new OrderCheckSection();
        }
        orderCheckSection
                .getClickSubject()
                .compose(bindToLifecycle())
                .subscribe(orderCheckStore -> {
                    // Stores with no available items stay in the list but do not open the confirm
                    // screen.
                    if (orderCheckStore.getAvailableItems() != 0) {
                        Analytics.reportEvent(AnalyticsEvent.ORDER_CHECK_LIST_CLICK);
                        showFragmentOnTop(OrderCheckConfirmFragment.newInstance(orderCheckStore, selectedTab, "List"));
                    }
                });
        // The store section comes first and the empty-state section after it.
        SectionedAdapter sectionedAdapter = new SectionedAdapter();
        sectionedAdapter.addSection(orderCheckSection);
        sectionedAdapter.addSection(emptyStateSection);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setAdapter(sectionedAdapter);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new StickyHeaderDecoration(orderCheckSection));
        SectionDividerDecoration sectionDividerDecoration =
                new SectionDividerDecoration(androidx.core.content.ContextCompat.getDrawable(requireActivity(), R.drawable.divider),
                        linearLayoutManager.getOrientation(),
                        false,
                        false
                );
        sectionDividerDecoration.addSection(orderCheckSection);
        recyclerView.addItemDecoration(sectionDividerDecoration);

        // The sheet cannot be hidden, and its anchor sits at half height.
        bottomSheetBehavior = AnchorSheetBehavior.from(bottomSheet);
        bottomSheetBehavior.setHideable(false);
        bottomSheetBehavior.setAnchorOffset(0.5f);
        bottomSheetBehavior.setAnchorSheetCallback(new AnchorSheetBehavior.AnchorSheetCallback() {
            @Override
            public void onSlide(View view, float v) {

                if (buttonList != null) {
                    // Height shrinks by 40 dp per 10% of slide: 70 dp at 0, 50 dp at 0.05 and 30
                    // dp at 0.1.
                    int px = ViewUtils.dpToPx(70 - (400 * v), requireContext());

                    // The list button shrinks while the sheet starts to slide and hides after 10%
                    if (v <= 0.0f) {
                        buttonList.setLayoutParams(new ConstraintLayout.LayoutParams(-1, ViewUtils.dpToPx(70, requireContext())));
                        buttonList.setVisibility(View.VISIBLE);
                    } else if (v <= 0.1) {
                        // A computed height of 0 becomes 1 px. The -1 width is MATCH_PARENT.
                        buttonList.setLayoutParams(new ConstraintLayout.LayoutParams(-1, (px == 0) ? 1 : px));
                        buttonList.setVisibility(View.VISIBLE);
                    } else {
                        buttonList.setVisibility(View.GONE);
                    }

                    if (v >= 0.9) {
                        // From 0.9 on, the line rises 16 dp per 10% of slide, reaching 16 dp at
                        // 1.0.
                        bsLine.setTranslationY(-ViewUtils.dpToPx(10 * 16 * (v - 0.9f), requireContext()));
                    } else {
                        bsLine.setTranslationY(0);
                    }
                }
            }

            @Override
            public void onStateChanged(View view, int i) {

            }
        });


        // The presenter answers through showUserLocation.
        presenter.loadUserLocation();
    }

    public void onFilterSelected(FilterFragment.FilterState filter) {
        presenter.setFilter(filter);
    }

    /**
     * Marks the given tab as selected, greys out and marks unavailable any tab whose list is
     * empty, then refills the list and map for the selected tab.
     */
    public void selectTab(int tabIndex) {
        this.selectedTab = tabIndex;
        reserveCheckBox.setChecked(tabIndex == 0);
        onlineCheckBox.setChecked(tabIndex == 1);
        if (tabIndex == 0) {
            reserveLayout.setBackground(getResources().getDrawable(R.drawable.button_order_check_active));
            onlineLayout.setBackground(getResources().getDrawable(R.drawable.button_order_check_inactive));
        } else if (tabIndex == 1) {
            reserveLayout.setBackground(getResources().getDrawable(R.drawable.button_order_check_inactive));
            onlineLayout.setBackground(getResources().getDrawable(R.drawable.button_order_check_active));
        }
        if (presenter.getOrderCheck() != null) {
            if (presenter.getOrderCheck().getList().size() == 0) {
                reserveCheckBox.setEnabled(false);
                reserveCheckBox.setTextColor(androidx.core.content.ContextCompat.getColor(requireContext(), R.color.medium_grey));
                labelReserveAvailable.setText(R.string.text_not_available);
                groupReserve.setVisibility(View.INVISIBLE);
            }
        }
        if (presenter.getOrderCheck() != null) {
            if (presenter.getOrderCheck().getOnline().size() == 0) {
                onlineCheckBox.setEnabled(false);
                onlineCheckBox.setTextColor(androidx.core.content.ContextCompat.getColor(requireContext(), R.color.medium_grey));
                labelOnlineAvailable.setText(R.string.text_not_available);
                groupOnline.setVisibility(View.INVISIBLE);
            }
        }
        // Runs even when the order check is null; applyFilter then does nothing.
        applyFilter();
    }

    @Override
    public void attachView(OrderCheckPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Presenter createPresenter(Context context) {
        // Builds the presenter with this fragment as its view and the app repository; attachView
        // then stores it.
        return new OrderCheckPresenterImpl(getActivity(), this, AppModule.provideRepository(context));
    }
}
