/*
 * Shows the user's favorite items in a sectioned list with a search box, voice input, a sort
 * dialog and a filter screen, all applied locally to the list the presenter delivers. The
 * presenter pushes data through showItems, which builds the filter options once and keeps the full
 * list. applyFilters then derives the visible rows from that list, the search text, filterState
 * and sortOrder, and reruns on every search edit, sort choice or group selection. onPause drops
 * the presenter's subscriptions and onResume restarts loading, so data reloads each time the
 * screen returns.
 */
package com.quarovex.apteka366.favorite_items;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.quarovex.apteka366.BaseTitledFragment;
import com.quarovex.apteka366.Presenter;
import com.quarovex.apteka366.PresenterProvider;
import com.quarovex.apteka366.analytics.Analytics;
import com.quarovex.apteka366.analytics.AnalyticsEvent;
import com.quarovex.apteka366.analytics.AnalyticsEvents;
import com.quarovex.apteka366.data.AppModule;
import com.quarovex.apteka366.db.query.FilterSelection;
import com.quarovex.apteka366.filter.FilterActivity;
import com.quarovex.apteka366.home.PlaceholderSection;
import com.quarovex.apteka366.item_details.ItemDetailsSummaryFragment;
import com.quarovex.apteka366.items.FilterSection;
import com.quarovex.apteka366.items.ItemsSection;
import com.quarovex.apteka366.items.ResetFilterSection;
import com.quarovex.apteka366.items.SortDialog;
import com.quarovex.apteka366.R;
import com.quarovex.apteka366.repository.model.Actmatter;
import com.quarovex.apteka366.repository.model.FilterItem;
import com.quarovex.apteka366.repository.model.Group;
import com.quarovex.apteka366.repository.model.Item;
import com.quarovex.apteka366.stores.StoreChooseActivity;
import com.quarovex.apteka366.ui.GridSpacingDecoration;
import com.quarovex.apteka366.ui.SectionDividerDecoration;
import com.quarovex.apteka366.ui.sectionedadapter.SectionedAdapter;
import com.quarovex.apteka366.ui.sectionedadapter.StateSection;
import com.quarovex.apteka366.ui2.ErrorHandler;
import com.quarovex.apteka366.ui2.ViewUtils;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

import rx.Observable;

public class FavoriteItemsFragment extends BaseTitledFragment implements FavoriteItemsView,
        PresenterProvider, AdapterView.OnItemSelectedListener {

    @BindView(R.id.content_view)
    View contentView;
    @BindView(R.id.empty_view)
    View emptyView;
    @BindView(R.id.search)
    EditText search;
    @BindView(R.id.action_clear)
    ImageView actionClear;
    @BindView(R.id.scan)
    ImageButton scan;
    @BindView(R.id.speech)
    ImageButton speech;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private FavoriteItemsPresenter presenter;
    private ItemsSection itemsSection;
    /**
     * Spinner position, -1 until a selection arrives; saved in onSaveInstanceState and restored in
     * onCreate.
     */
    private int selectedPosition = -1;
    /**
     * Root id of the selected group, -1 until onItemSelected sets it; saved and restored together
     * with selectedPosition.
     */
    private long filterGroupId = -1;
    /**
     * Full unfiltered list from the last showItems call; while it is null, applyFilters does
     * nothing.
     */
    private List<Item> items = null;
    /**
     * Null until the first load; buildFilterOptions creates it, the filter screen receives it and
     * the filter screen's result replaces it.
     */
    private FilterSelection filterState;
    private FilterSection filterSection;
    /**
     * Must match one of the five keys in applyFilters' switch; a key outside them leaves the list
     * in filter order.
     */
    String sortOrder = "args_name_asc";
    private StateSection stateSection;
    private ResetFilterSection resetFilterSection;
    /**
     * Re-filters on every text change, including programmatic setText calls from voice input, the
     * clear button and the reset section.
     */
    TextWatcher searchWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            applyFilters();
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    // Collects price bounds and filter options from the loaded items, only once
    private void buildFilterOptions(List<Item> items) {
        // Later loads keep the options built from the first list until filterState is replaced by
        // the filter screen or reset.
        if (filterState == null) {
            filterState = new FilterSelection();
            for (Item item : items) {
                // -1 marks an unset bound, so the first item sets both bounds; prices 120, 45, 300
                // give min 45 and max 300.
                if (filterState.getMinPriceBound() == -1 || item.getPrice() < filterState.getMinPriceBound()) {
                    filterState.setMinPriceBound(item.getPrice());
                }
                if (filterState.getMaxPriceBound() == -1 || item.getPrice() > filterState.getMaxPriceBound()) {
                    filterState.setMaxPriceBound(item.getPrice());
                }
                // Country options are keyed by the item's brand id; entries with an empty name are
                // skipped and the hasCountry check prevents duplicates.
                if (!filterState.hasCountry(item.getBrandId())) {
                    if (!TextUtils.isEmpty(item.getBrandName())) {
                        filterState.getCountries().add(new FilterItem(item.getBrandId(), item.getBrandName()));
                    }
                }
                // Adds one form option per distinct actmatter id across all items.
                for (Actmatter actmatter : item.getActMatters()) {
                    if (!filterState.isFormPresent(actmatter.getId())) {
                        filterState.getForms().add(new FilterItem(actmatter.getId(), actmatter.getName()));
                    }
                }
                if (!filterState.hasBrand(item.getSubstanceFormId())) {
                    if (!TextUtils.isEmpty(item.getSubstanceName()))
                        filterState.getBrands().add(new FilterItem(item.getSubstanceFormId(), item.getSubstanceName()));
                }
            }
            // Starting the selected range at the full bounds means the price filter initially
            // keeps every item.
            filterState.setMinPrice(filterState.getMinPriceBound());
            filterState.setMaxPrice(filterState.getMaxPriceBound());
        }
    }

    public static FavoriteItemsFragment newInstance() {
        return new FavoriteItemsFragment();
    }

    /**
     * Logs an add-to-cart event only when the pair's flag is true, but always persists the item's
     * current cart quantity through the presenter.
     */
    private void onItemCartAction(Pair<Item, Boolean> pair) {
        Item item = pair.first;
        boolean added = pair.second;
        if (added) {
            AnalyticsEvents.logAddToCart("Catalog", AppModule.provideAppPrefs(requireActivity()).getAnalyticsLabel(), "",
                    "", item.getName(), item.getId(), item.getPrice(), item.getQuantityInCart());
        }
        presenter.updateQuantity(item.getId(), item.getQuantityInCart());
    }

    private void openItemDetails(Item item) {
        this.showFragmentOnTop(ItemDetailsSummaryFragment.newInstance(item.getId(), item.getName()));
    }

    @Override
    public CharSequence getTitleText(Context context, int i) {
        return getString(R.string.label_favorite_items);
    }

    @Override
    public void showItems(List<Item> items) {
        // Runs before items is assigned so that filterState is already built whenever items is
        // non-null, which applyFilters relies on.
        buildFilterOptions(items);
        this.items = items;
        this.setLoadingVisible(false);
        // The filter bar appears only when at least one item was loaded.
        filterSection.setVisible(items != null && items.size() > 0);
        applyFilters();
    }

    /**
     * Swaps the content for the empty view; onViewCreated is where the content view is made
     * visible again.
     */
    @Override
    public void showEmpty() {
        contentView.setVisibility(View.INVISIBLE);
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Rebuilds the visible rows from the full list each call; it is cheap to call repeatedly
     * because nothing is fetched.
     */
    public void applyFilters() {
        if (this.items != null) {
            // The chain runs synchronously: a case-insensitive substring match on the name (empty
            // search keeps all), an inclusive price range, then country and brand checks that pass
            // when no options exist or none are checked.
            Observable.from(this.items)
                    .filter(item -> search.getText().toString().equals("") || item.getName().toLowerCase().contains(search.getText().toString().toLowerCase()))
                    .filter(item -> item.getPrice() >= filterState.getMinPrice() && item.getPrice() <= filterState.getMaxPrice())
                    .filter(filtered -> filterState.getCountries().size() <= 0 || filterState.getCheckedCountries().size() == 0 || filterState.isCountryChecked(filtered.getBrandId()))
                    .filter(filtered -> filterState.getBrands().size() <= 0 || filterState.getCheckedBrands().size() == 0 || filterState.isBrandChecked(filtered.getSubstanceFormId()))
                    .toList()
                    .subscribe(list -> {
                // sortOrder selects the comparator; the sort is done in place on the filtered list
                // before it reaches the adapter.
                switch (this.sortOrder) {
                    case "args_name_asc":
                        // String.compareTo is case-sensitive, so capitalised names sort before
                        // lowercase ones.
                        Collections.sort(list, (o1, o2) -> o1.getName().compareTo(o2.getName()));
                        break;
                    case "args_name_desc":
                        Collections.sort(list, (o1, o2) -> o2.getName().compareTo(o1.getName()));
                        break;
                    case "args_price_asc":
                        Collections.sort(list, (o1, o2) -> Double.compare(o1.getPrice(), o2.getPrice()));
                        break;
                    case "args_price_desc":
                        Collections.sort(list, (o1, o2) -> Double.compare(o2.getPrice(), o1.getPrice()));
                        break;
                    case "args_discount_percent":
                        // Sorts by price divided by discountPrice, largest ratio first; a zero
                        // discountPrice becomes Double.MAX_VALUE so its ratio is near 0. Price 80
                        // over 100 gives 0.8, and price 50 with discountPrice 0 gives about 0, so
                        // the first item comes before the second.
                        Collections.sort(list, (o1, o2) -> {
                            double oldPriceO1 = o1.getDiscountPrice() == 0 ? Double.MAX_VALUE : o1.getDiscountPrice();
                            double oldPriceO2 = o2.getDiscountPrice() == 0 ? Double.MAX_VALUE : o2.getDiscountPrice();
                            return Double.compare(o2.getPrice() / oldPriceO2,
                                    o1.getPrice() / oldPriceO1);
                        });
                        break;
                }
                this.itemsSection.setItems(list);
                // Checks the full list, not the filtered one, so the empty screen appears only
                // when there are no favorites at all.
                if (items.isEmpty()) {
                    this.showEmpty();
                } else {
                    stateSection.hide();
                    // Non-empty favorites that all fail the filters show the reset section instead
                    // of the empty screen.
                    if (list.isEmpty()) {
                        resetFilterSection.setVisible(true);
                    } else {
                        resetFilterSection.setVisible(false);
                    }
                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_items;
    }

    /**
     * Loading and hiding both go through the state section, which sits at the bottom of the
     * adapter.
     */
    @Override
    public void setLoadingVisible(boolean visible) {
        if (visible) {
            stateSection.showLoading();
        } else {
            stateSection.hide();
        }
    }

    @Override
    public void showError(Throwable t) {
        // Turns the throwable into a title and text through ErrorHandler and hands them to the
        // two-string overload.
        this.showError(ErrorHandler.getErrorMessage(getContext(), t),
                ErrorHandler.getErrorName(t));
    }

    /**
     * Bound to the catalog button by the generated view binding; switches the host navigation to
     * the catalog.
     */
    @OnClick(R.id.catalog)
    public void goCatalog() {
        Analytics.reportEvent(AnalyticsEvent.FAVORITES_GO_CATALOG);

        setNavigationMode(R.id.nav_catalog);
    }

    @Override
    public void showError(String title, String text) {
        // The error block appears only when no items are on screen, so a failed reload never
        // covers a list that is already shown.
        if (itemsSection.getItemCount() == 0) {
            stateSection.showError(title, text);
        } else {
            stateSection.hide();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result for request 501 that carries need_select_store opens the store chooser with
        // request code 304.
        if (requestCode == 501 && data != null
            && data.getBooleanExtra("need_select_store", false)) {
            StoreChooseActivity.startForResult(this.getActivity(), 304);
        }
        // Request 601 reloads the favorites.
        if (requestCode == 601) {
            presenter.restart();
        }
        switch (requestCode) {
            // voice search result
            case 5:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    ViewUtils.hideKeyboard(Objects.requireNonNull(getActivity()));
                    List<String> text = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    // Putting the first recognition result into the search box fires
                    // searchWatcher, which re-filters the list.
                    search.setText(text.get(0));
                }
                break;
            // filter screen result
            case 800:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // The new selection takes effect on the next applyFilters; since
                    // onActivityResult precedes onResume, the reload started there reaches
                    // showItems, which keeps this filterState because it is non-null.
                    filterState = (FilterSelection) data.getSerializableExtra("args_filter");
                }
                break;
        }
    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // Keys match those written in onSaveInstanceState.
            selectedPosition = savedInstanceState.getInt("state_selection");
            filterGroupId = savedInstanceState.getLong("state_filter_group_id");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets the presenter run its repository cleanup when the fragment is destroyed.
        presenter.release();
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Selection events are ignored unless the fragment is resumed.
        if (!this.isResumed()) {
            return;
        }
        this.selectedPosition = position;
        // The adapter's items must be Group instances, or this cast throws.
        Group selectedGroup = (Group) adapterView.getSelectedItem();
        filterGroupId = selectedGroup.getRootId();
        applyFilters();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops the presenter's tracked subscriptions; onResume starts them again through restart.
        presenter.unsubscribe();
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.logFirebaseEvent("экран_ИзбранныеТовары");
        stateSection.setMatchHeight(true);
        // Loading is shown on every resume because restart reloads the list, which onPause
        // dropped.
        stateSection.showLoading();
        presenter.restart();
        // Shows the filter bar right away when a list was already loaded; the next showItems sets
        // it again from the new list's size.
        if (items != null)
            filterSection.setVisible(true);
    }

    @Override
    public void onSaveInstanceState(android.os.Bundle outState) {
        super.onSaveInstanceState(outState);

        // Read back in onCreate under the same keys.
        outState.putInt("state_selection", selectedPosition);
        outState.putLong("state_filter_group_id", filterGroupId);
    }

    @Override
    public void onViewCreated(View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Request code 5 matches the voice case in onActivityResult; a device without a recognizer
        // gets a toast instead of a crash.
        RxView.clicks(speech).compose(bindToLifecycle()).subscribe(u -> {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, "ru-RU");
            try {
                startActivityForResult(intent, 5);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getActivity(), R.string.error_cant_run_speech_service, Toast.LENGTH_SHORT).show();
            }
        });
        scan.setVisibility(View.GONE);
        // textChanges emits the current text on subscribe; skip(1) ignores that first value so
        // only real edits swap the clear and voice icons.
        RxTextView.textChanges(search).skip(1).compose(bindToLifecycle()).subscribe(s -> {
            if (TextUtils.isEmpty(s)) {
                actionClear.setVisibility(View.GONE);
                speech.setVisibility(View.VISIBLE);
            } else {
                actionClear.setVisibility(View.VISIBLE);
                speech.setVisibility(View.GONE);
            }
        });
        RxView.clicks(actionClear).compose(bindToLifecycle()).subscribe(__ -> {
            // Clearing the text also fires searchWatcher, so the full list returns.
            search.setText("");
            actionClear.setVisibility(View.GONE);
            search.requestFocus();
        });
        contentView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.INVISIBLE);
        search.addTextChangedListener(searchWatcher);
        // The IME search action only hides the keyboard, since the watcher has already filtered on
        // each keystroke.
        search.setOnEditorActionListener((textView, i, keyEvent) -> {
            if (i == EditorInfo.IME_ACTION_SEARCH) {
                ViewUtils.hideKeyboard(Objects.requireNonNull(this.getActivity()));
                return true;
            }
            return false;
        });
        // The sections live in fields that outlive the view, so they are created once and reused
        // when the view is recreated; only their subscriptions and visibility are set again.
        if (filterSection == null) {
            filterSection = new FilterSection();
        }
        // Hidden until showItems decides from the loaded list.
        filterSection.setVisible(false);
        filterSection.getSortClicks().compose(bindToLifecycle()).subscribe(v -> {
            SortDialog sortDialog = SortDialog.newInstance(sortOrder);
            // The dialog emits the chosen key; the list is re-sorted, the bar's label updated,
            // then the dialog dismissed.
            sortDialog.getSortSubject().compose(this.bindToLifecycle()).subscribe(s -> {
                sortOrder = s;
                applyFilters();
                filterSection.setSortOrder(sortOrder);
                sortDialog.dismiss();
            });
            sortDialog.show(getChildFragmentManager(), "dialog");
        });
        filterSection.getFilterClicks().compose(bindToLifecycle()).subscribe(v -> {
            Analytics.reportEvent(AnalyticsEvent.OPEN_FILTER);
            Intent intent = new Intent(this.getActivity(), FilterActivity.class);
            // Passes the current filterState, which may still be null if nothing has loaded; the
            // result returns under request 800.
            intent.putExtra("args_filter", filterState);
            startActivityForResult(intent, 800);
        });
        if (stateSection == null) {
            StateSection.Builder stateSectionBuilder  = new StateSection.Builder();
            stateSectionBuilder.setMessage(getString(R.string.label_favorites_empty));
            stateSectionBuilder.setErrorActionText(getString(R.string.button_retry));
            stateSection = stateSectionBuilder.build();
        }
        // Retry from the error block reloads only the item list through refresh.
        stateSection.getErrorRetryClicks().compose(this.bindToLifecycle())
                .subscribe(v -> presenter.refresh());
        if (itemsSection == null) {
            itemsSection = new ItemsSection();
        }
        itemsSection.getItemClickSubject().compose(this.bindToLifecycle()).subscribe(this::openItemDetails);
        // Quantity changes and cart-button changes both go through onItemCartAction, so both are
        // persisted the same way.
        itemsSection.getQuantityChanges().compose(bindToLifecycle()).subscribe(this::onItemCartAction);
        itemsSection.getCartChangeSubject().compose(bindToLifecycle()).subscribe(this::onItemCartAction);
        itemsSection.getFavoriteSubject().compose(bindToLifecycle()).subscribe(item -> presenter.toggleFavorite(item));
        if (resetFilterSection == null) {
            resetFilterSection = new ResetFilterSection();
        }
        resetFilterSection.setVisible(false);
        // Reset clears the search, clears the filter selection and reloads from the repository;
        // filterState is non-null here because the reset section only becomes visible after
        // applyFilters ran with loaded items.
        resetFilterSection.getResetSubject().compose(bindToLifecycle()).subscribe(v -> {
            search.setText("");
            resetFilterSection.setVisible(false);
            filterState.reset();
            presenter.refresh();
        });
        // Sections are added in display order: placeholder, filter bar, items, reset prompt, then
        // the loading and error block.
        SectionedAdapter sectionedAdapter = new SectionedAdapter();
        sectionedAdapter.addSection(new PlaceholderSection());
        sectionedAdapter.addSection(filterSection);
        sectionedAdapter.addSection(itemsSection);
        sectionedAdapter.addSection(resetFilterSection);
        sectionedAdapter.addSection(stateSection);

        Context context = getActivity();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new GridSpacingDecoration(getResources().getDimensionPixelSize(R.dimen.base_8), 1));
        recyclerView.setAdapter(sectionedAdapter);

        Drawable drawable = ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.divider);
        int orientation = layoutManager.getOrientation();
        // Dividers are drawn only between rows of the items section.
        SectionDividerDecoration dividerDecoration = new SectionDividerDecoration(drawable, orientation, true, true);
        dividerDecoration.addSection(itemsSection);
        recyclerView.addItemDecoration(dividerDecoration);
    }

    @Override
    public void attachView(FavoriteItemsPresenter presenter) {
        // Called from the presenter's constructor, which is how the presenter field gets set.
        this.presenter = presenter;
    }

    @Override
    public Presenter createPresenter(Context context) {
        // Constructing the presenter attaches it to this view as a side effect.
        return new FavoriteItemsPresenterImpl(this, AppModule.provideRepository(context));
    }
}
