/*
 * Shows the cities as a radio group and passes the user's confirmed pick to the host activity. The
 * presenter from createPresenter starts a load on every onResume and stops it on onPause. Each
 * delivery reaches showItems, which sorts by name, rebuilds the buttons and preselects a city. It
 * picks the city whose id came in the arguments or, when there are no arguments, the one marked
 * current. Taps only update selectedCity; the host's OnCitySelectListener is called only when the
 * done menu item is pressed.
 */
package com.quarovex.apteka366.stores_faset;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;

import com.quarovex.apteka366.BaseTitledFragment;
import com.quarovex.apteka366.R;
import com.quarovex.apteka366.Presenter;
import com.quarovex.apteka366.PresenterProvider;
import com.quarovex.apteka366.data.AppModule;
import com.quarovex.apteka366.repository.model.City;

import java.util.Collections;
import java.util.List;

public class StoresFasetFragment extends BaseTitledFragment implements StoresFasetView, PresenterProvider {

    @BindView(R.id.radio_group)
    RadioGroup radioGroup;

    /**
     * Set in onAttach from the host activity, so every host must implement OnCitySelectListener.
     */
    OnCitySelectListener listener;

    /**
     * Stays null until a preselection or a tap, and while it is null the done action sends
     * nothing.
     */
    City selectedCity;
    /**
     * Assigned through attachView, which the presenter's constructor calls.
     */
    StoresFasetPresenter presenter;

    /**
     * Arguments always exist when the fragment is built here, so showItems always takes the id
     * branch. With id 0, only a city whose id is 0 is preselected, and the current-city fallback
     * is never used.
     */
    static StoresFasetFragment newInstance(long selectedCityId) {
        StoresFasetFragment fragment = new StoresFasetFragment();
        Bundle args = new Bundle();
        args.putLong("selected_city_id", selectedCityId);
        fragment.setArguments(args);
        return fragment;
    }

    private void notifyCitySelected(City city) {
        listener.onCitySelected(city.getId(), city.getName());
    }

    @Override
    public CharSequence getTitleText(Context context, int maxWidthPx) {
        return "Ваш город";
    }

    @Override
    public void showItems(List<City> items) {
        // Sorts the caller's list in place with String.compareTo, which orders by character code,
        // so letter case affects the order.
        Collections.sort(items, (o1, o2) -> o1.getName().compareTo(o2.getName()));
        getActivity().runOnUiThread(() -> {
            radioGroup.clearCheck();
            radioGroup.removeAllViews();
        });
        for (int i = 0; i < items.size(); i++) {
            final RadioButton rdBtn = (RadioButton) ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_store_faset, null);
            final View divider = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_divider_store_faset, null);

            // Button ids are the list positions 0, 1, 2 and so on.
            rdBtn.setId(i);
            rdBtn.setText(items.get(i).getName());
            // When arguments exist, the id match decides and isCurrent is ignored. For example,
            // with id 7 passed, only the city with id 7 is checked even if another city is
            // current.
            if (getArguments() != null) {
                if (getArguments().getLong("selected_city_id") == items.get(i).getId()) {
                    rdBtn.setChecked(true);
                    selectedCity = items.get(i);
                }
            } else if (items.get(i).isCurrent()) {
                rdBtn.setChecked(true);
                selectedCity = items.get(i);
            }
            int finalI = i;
            // finalI captures this button's position, so checking it selects its own list entry.
            rdBtn.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    selectedCity = items.get(finalI);
                }
            });
            // Views are added on the UI thread after the group is cleared, so a second delivery
            // replaces the list.
            getActivity().runOnUiThread(() -> {
                rdBtn.setLayoutParams(new ViewGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT,
                        RadioGroup.LayoutParams.MATCH_PARENT));
                radioGroup.addView(rdBtn);
                radioGroup.addView(divider);

            });
        }
    }

    @Override
    public void showEmpty() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_stores_faset;
    }

    @Override
    public void attachView(StoresFasetPresenter presenter) {
        this.presenter = presenter;
    }


    @Override
    public void setLoadingVisible(boolean visible) {

    }

    @Override
    public void showError(String title, String body) {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the listener fails here with a message naming the
            // activity.
            listener = (StoresFasetFragment.OnCitySelectListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(
                    activity.toString() + " must implement OnCitySelectListener");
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
        inflater.inflate(R.menu.menu_store_faset, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Done sends the selection only if one exists, and the event still goes to the superclass.
        if (item.getItemId() == R.id.action_done && selectedCity != null) {
            notifyCitySelected(selectedCity);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops any load still in flight when the screen leaves the foreground.
        presenter.unsubscribe();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with onPause, so each return to the screen reloads and rebuilds the list.
        presenter.restart();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public Presenter createPresenter(Context context) {
        // Builds the presenter from the repository given by AppModule; its constructor calls
        // attachView, which fills presenter.
        return new StoresFasetPresenterImpl(this, AppModule.provideRepository(context));
    }

    public interface OnCitySelectListener {
        void onCitySelected(long id, String name);
    }


}
