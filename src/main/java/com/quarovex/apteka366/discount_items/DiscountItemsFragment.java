/*
 * Shows a searchable, sortable and filterable list of items for one category id in a sectioned
 * RecyclerView, with voice input, a scan shortcut, and cart and favorite actions on each row.
 * Every trigger ends in presenter.loadItems with the same four values: categoryId, the current
 * filter, sortType and the search text. The triggers are resume, typed text, a sort choice, a
 * filter-screen result, retry and reset. The presenter answers through the DiscountItemsView
 * callbacks showItems, setLoadingVisible, setFilter and showError. Pending loads are cancelled in
 * onPause and a fresh load starts in onResume, while the retained instance keeps sections, filter,
 * sort and last items across view rebuilds.
 */
package com.quarovex.apteka366.discount_items;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.quarovex.apteka366.BaseTitledFragment;
import com.quarovex.apteka366.R;
import com.quarovex.apteka366.Presenter;
import com.quarovex.apteka366.PresenterProvider;
import com.quarovex.apteka366.analytics.Analytics;
import com.quarovex.apteka366.analytics.AnalyticsEvent;
import com.quarovex.apteka366.analytics.AnalyticsEvents;
import com.quarovex.apteka366.data.AppModule;
import com.quarovex.apteka366.data.DataRepository;
import com.quarovex.apteka366.db.query.FilterSelection;
import com.quarovex.apteka366.filter.FilterActivity;
import com.quarovex.apteka366.home.PlaceholderSection;
import com.quarovex.apteka366.item_details.ItemDetailsSummaryFragment;
import com.quarovex.apteka366.items.FilterSection;
import com.quarovex.apteka366.items.ItemsSection;
import com.quarovex.apteka366.repository.model.Item;
import com.quarovex.apteka366.scan.ScanFragment;
import com.quarovex.apteka366.ui.GridSpacingDecoration;
import com.quarovex.apteka366.ui.SectionDividerDecoration;
import com.quarovex.apteka366.ui.sectionedadapter.SectionedAdapter;
import com.quarovex.apteka366.ui.sectionedadapter.StateSection;
import com.quarovex.apteka366.ui2.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * presenter is assigned only through attachView, which DiscountItemsPresenterImpl's constructor
 * calls, so createPresenter must have run before onPause, onResume or any stream callback here
 * touches presenter.
 */
public class DiscountItemsFragment extends BaseTitledFragment implements DiscountItemsView, PresenterProvider {

    /**
     * Bundle keys for the values onSaveInstanceState writes and onCreate reads back when
     * savedInstanceState is present.
     */
    private static final String STATE_FILTER_GROUP_ID = "state_filter_group_id";
    private static final String STATE_TYPE = "state_type";
    @BindView(R.id.speech)
    public ImageButton speech;
    @BindView(R.id.search)
    EditText search;
    @BindView(R.id.action_clear)
    ImageView actionClear;
    @BindView(R.id.scan)
    ImageButton scan;
    private DiscountItemsPresenter presenter;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    SectionedAdapter adapter;
    private ItemsSection itemsSection;
    private FilterSection filterSection;
    private StateSection stateSection;
    /**
     * Null until the presenter's setFilter or the filter screen supplies a selection; it is passed
     * as-is, possibly null, to every loadItems call and to FilterActivity.
     */
    private FilterSelection filter;
    private ResetFilterSection resetFilterSection;
    private long categoryId;
    private long filterGroupId = -1;
    /**
     * Starts as the name-ascending key that SortDialogFragment also uses, is replaced by each
     * choice from that dialog, and is handed back to the dialog so the current choice opens
     * checked.
     */
    String sortType = "args_name_asc";
    /**
     * Last list given to showItems; null until the first result, which lets onResume tell whether
     * a list was already shown before a view rebuild.
     */
    private List<Item> items = null;
    private int type = 0;
    /**
     * Read from arguments only when there is no saved state, so after a restore that does not keep
     * the retained instance it stays null and getTitleText falls back to label_catalog.
     */
    private String title = null;

    /**
     * The argument keys written here are the ones read back in onCreate and createPresenter, so
     * renaming one means changing every reader.
     */
    public static DiscountItemsFragment newInstance(int type, long id, String title) {
        Bundle args = new Bundle();
        args.putInt("args_type", type);
        args.putLong("args_id", id);
        args.putString("args_title", title);
        DiscountItemsFragment fragment = new DiscountItemsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The item's getQuantityInCart() is taken as the quantity to store. values.second only decides
     * whether an add-to-cart analytics event is logged; the cart update is sent either way,
     * including a quantity of 0.
     */
    private void trackAndAddToCart(Pair<Item, Boolean> values) {
        Item item = values.first;
        if (values.second) {
            AnalyticsEvents.logAddToCart(
                    "Catalog",
                    AppModule.provideAppPrefs(requireActivity()).getRegionName(),
                    title,
                    "",
                    item.getName(),
                    item.getId(),
                    item.getPrice(),
                    item.getQuantityInCart());
        }
        presenter.addToCart(item.getId(), item.getQuantityInCart());
    }

    private void openItemDetails(Item item) {
        showFragmentOnTop(ItemDetailsSummaryFragment.newInstance(item.getId(), item.getName()));
    }

    @Override
    public CharSequence getTitleText(Context context, int orientation) {
        return title == null ? context.getString(R.string.label_catalog) : title;
    }

    @Override
    public void showItems(List<Item> items) {
        // The filter bar shows only for a non-empty list, and the state section fills the height
        // only when there is nothing to show.
        this.items = items;
        itemsSection.setItems(items);
        stateSection.setMatchHeight(items == null || items.isEmpty());
        filterSection.setVisible(items != null && !items.isEmpty());
        if (items != null) {
            resetFilterSection.setVisible(!stateSection.isLoading() && items.isEmpty() && !this.items.isEmpty());
            // Since && binds tighter than ||, this reads (filter modified OR search text
            // non-empty) AND list empty: text "abc" with no filter and 0 results shows the reset
            // row, while an unmodified filter, empty text and 0 results hides it.
            if ((filter != null && filter.isModified() || !search.getText().toString().isEmpty()) && items.isEmpty()) {
                resetFilterSection.setVisible(true);
            } else {
                resetFilterSection.setVisible(false);
            }

            // A user-modified filter is kept, because the presenter's setFilter would replace this
            // field with a freshly loaded selection.
            if (filter == null || !filter.isModified()) {
                // load filter only when no filter is applied
                presenter.loadFilter();
            }
        }
    }

    @Override
    public void showEmpty() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_items;
    }

    @Override
    public void setLoadingVisible(boolean visible) {
        if (visible) {
            stateSection.showLoading();
        } else {
            stateSection.hide();
        }
    }

    /**
     * Receives the presenter's loadFilter result and only stores it; it affects the next loadItems
     * call and is what the filter screen opens with.
     */
    @Override
    public void setFilter(FilterSelection filter) {
        this.filter = filter;
    }

    /**
     * Called from DiscountItemsPresenterImpl's constructor; this is the only place presenter is
     * assigned.
     */
    @Override
    public void attachView(DiscountItemsPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * With rows already shown, an error only hides the spinner and leaves the old list; the retry
     * state appears only while the items section is empty.
     */
    @Override
    public void showError(String retryMessage, String retryPlaceholderText) {
        if (itemsSection.getItemCount() == 0) {
            stateSection.showError(retryMessage, retryPlaceholderText);
        } else {
            stateSection.hide();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        // Request codes 5 and 800 match the startActivityForResult calls made in onViewCreated for
        // speech input and the filter screen.
        switch (requestCode) {
            // speech recognition result
            case 5:
                if (resultCode == Activity.RESULT_OK && resultData != null) {
                    ArrayList<String> result = resultData.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    if (result != null) {
                        // Takes the first recognition result; setting the text fires the
                        // textChanges stream from onViewCreated, which reloads the list with it.
                        search.setText(result.get(0));
                    }
                }
                break;
            // filter screen result
            case 800:
                if (resultCode == Activity.RESULT_OK && resultData != null){
                    // The filter screen returns its selection under the same args_filter key the
                    // fragment used to send it; it replaces filter and reloads with the current
                    // sort and text.
                    FilterSelection filterSelection = (FilterSelection) resultData.getSerializableExtra("args_filter");
                    filter = filterSelection;
                    presenter.loadItems(categoryId, filterSelection, sortType, search.getText().toString());
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Retaining the instance keeps sections and other fields through configuration changes,
        // which is why onViewCreated reuses any section that is already non-null.
        setRetainInstance(true);
        categoryId = requireArguments().getLong("args_id");
        if (savedInstanceState == null) {
            type = requireArguments().getInt("args_type");
            title = requireArguments().getString("args_title");
        } else {
            type = savedInstanceState.getInt(STATE_TYPE);
            filterGroupId = savedInstanceState.getLong(STATE_FILTER_GROUP_ID);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Clears the presenter's pending item and filter loads so no result reaches a paused view;
        // onResume starts a new load.
        presenter.unsubscribe();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onViewCreated hides the filter bar on each rebuild, so it is shown again here when a
        // list from before the rebuild exists.
        if (items != null) {
            filterSection.setVisible(true);
        }
        presenter.restart();
        // This is the load that fills the list on first display; the text stream skips its initial
        // value so building the view does not load as well.
        presenter.loadItems(categoryId, filter, sortType, search.getText().toString());
        Analytics.logFirebaseEvent("экран_СписокТоваров");
        AnalyticsEvents.logViewDiscount();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_TYPE, type);
        outState.putLong(STATE_FILTER_GROUP_ID, filterGroupId);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every stream subscribed here is bound to the fragment lifecycle through bindToLifecycle,
        // and each view rebuild attaches fresh subscriptions to the reused sections.
        com.jakewharton.rxbinding.view.RxView.clicks(speech).compose(this.bindToLifecycle()).subscribe((n) -> {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, "ru-RU");
            // If no app handles speech recognition the launch throws ActivityNotFoundException,
            // and a toast is shown instead.
            try {
                DiscountItemsFragment.this.startActivityForResult(intent, 5);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(DiscountItemsFragment.this.getActivity(), R.string.error_cant_run_speech_service, Toast.LENGTH_SHORT).show();
            }
        });
        com.jakewharton.rxbinding.view.RxView.clicks(scan).compose(this.bindToLifecycle()).subscribe((v) -> {
            DiscountItemsFragment.this.showFragmentOnTop(ScanFragment.newInstance());
        });
        // textChanges emits the current text when subscribed; skip(1) drops that value. Every
        // later change, including text set by code, reloads the list and swaps the clear and
        // speech icons, and scan is hidden in both cases.
        com.jakewharton.rxbinding.widget.RxTextView.textChanges(search).skip(1).compose(this.bindToLifecycle()).subscribe((s) -> {
            presenter.loadItems(categoryId, filter, sortType, search == null ? "" : search.getText().toString());
            if (TextUtils.isEmpty(s)) {
                actionClear.setVisibility(View.GONE);
                scan.setVisibility(View.GONE);
                speech.setVisibility(View.VISIBLE);
            } else {
                actionClear.setVisibility(View.VISIBLE);
                scan.setVisibility(View.GONE);
                speech.setVisibility(View.GONE);
            }
        });
        // Clearing the text also reloads, through the textChanges stream above.
        com.jakewharton.rxbinding.view.RxView.clicks(actionClear).compose(this.bindToLifecycle()).subscribe((v) -> {
            search.setText("");
            actionClear.setVisibility(View.GONE);
            search.requestFocus();
        });
        // The search key only hides the keyboard, since typing has already started the load;
        // returning true consumes that action.
        search.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                ViewUtils.hideKeyboard(getActivity());
                return true;
            } else {
                return false;
            }
        });
        // Sections are created once per retained instance; later rebuilds reuse them but subscribe
        // to their streams again.
        if (stateSection == null) {
            StateSection.Builder builder = new StateSection.Builder();
            builder.setMessage(getString(R.string.label_empty));
            builder.setErrorActionText(getString(R.string.button_retry));
            builder.setProgressMessage(getString(R.string.label_items_updating));
            builder.setMatchHeight(true);
            stateSection = builder.build();
        }
        stateSection.getErrorRetryClicks().compose(bindToLifecycle()).subscribe((v) -> {
            presenter.loadItems(categoryId, filter, sortType, search == null ? "" : search.getText().toString());
        });
        if (filterSection == null) {
            filterSection = new FilterSection();
        }
        // Hidden until showItems gets a non-empty list or onResume finds earlier items.
        filterSection.setVisible(false);
        // Each sort click opens a new dialog and flatMap subscribes to its sortSubject, so every
        // radio choice there updates sortType, the section's sort label and the list.
        filterSection.getSortClicks().compose(bindToLifecycle()).flatMap((v) -> {
            SortDialogFragment sortDialogFragment = SortDialogFragment.newInstance(sortType);
            sortDialogFragment.show(requireActivity().getSupportFragmentManager(), "dialog");
            return sortDialogFragment.getSortSubject();
        }).subscribe((sort) -> {
            sortType = sort;
            filterSection.setSortOrder(sortType);
            presenter.loadItems(categoryId, filter, sortType, search.getText().toString());
        });

        // The result of FilterActivity arrives in onActivityResult under request code 800.
        filterSection.getFilterClicks().compose(bindToLifecycle()).subscribe((v) -> {
            Analytics.reportEvent(AnalyticsEvent.FILTER_CLICK);
            Intent intent = new Intent(getActivity(), FilterActivity.class);
            intent.putExtra("args_filter", filter);
            startActivityForResult(intent, 800);
        });
        if (itemsSection == null) {
            itemsSection = new ItemsSection();
        }
        itemsSection.getItemClickSubject().compose(bindToLifecycle()).subscribe((item) -> {
            Analytics.reportEvent(AnalyticsEvent.ITEM_CLICK);
            openItemDetails(item);
        });
        itemsSection.getQuantityChanges().compose(bindToLifecycle()).subscribe((values) -> {
            // A new quantity above 0 is reported as a quantity change and 0 as a removal; both
            // then go through trackAndAddToCart.
            Analytics.reportEvent(values.first.getQuantityInCart() > 0 ? AnalyticsEvent.CART_QUANTITY_CHANGE : AnalyticsEvent.CART_REMOVE);
            trackAndAddToCart(values);
        });
        itemsSection.getCartChangeSubject().compose(bindToLifecycle()).subscribe((values) -> {
            Analytics.reportEvent(AnalyticsEvent.CART_BUTTON_CLICK);
            trackAndAddToCart(values);
        });
        itemsSection.getFavoriteSubject().compose(bindToLifecycle()).subscribe((item) -> {
            presenter.toggleFavorite(item);
        });
        if (resetFilterSection == null) {
            resetFilterSection = new ResetFilterSection();
        }

        resetFilterSection.setVisible(false);

        // filter.reset() is skipped if no filter has been set yet. The search text is cleared before
        // reloading so the reload uses an empty query.
        resetFilterSection.getClicks().compose(bindToLifecycle()).subscribe((v) -> {
            search.setText("");
            resetFilterSection.setVisible(false);
            if (filter != null) {
                filter.reset();
            }
            presenter.loadItems(categoryId, filter, sortType, search.getText().toString());
        });
        if (type == 1) {
            ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(getActivity(), R.layout.category_spinner_item);
            spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        }
        adapter = new SectionedAdapter();
        adapter.addSections(
                new PlaceholderSection(),
                filterSection,
                itemsSection,
                resetFilterSection,
                stateSection
        );
        Context context = getActivity();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new GridSpacingDecoration(getResources().getDimensionPixelSize(R.dimen.base_8), 1));
        recyclerView.setAdapter(adapter);
        Drawable divider = androidx.core.content.ContextCompat.getDrawable(requireActivity(), R.drawable.divider);
        int orientation = layoutManager.getOrientation();
        SectionDividerDecoration dividerDecoration = new SectionDividerDecoration(divider, orientation, true, true);
        // Only rows of itemsSection get dividers; the spacing decoration added earlier applies to
        // the whole list.
        dividerDecoration.addSection(itemsSection);
        recyclerView.addItemDecoration(dividerDecoration);
    }

    /**
     * Reads the same args_id as categoryId; constructing the presenter also attaches it to this
     * fragment through attachView.
     */
    @Override
    public Presenter createPresenter(Context context) {
        long lastId = getArguments().getLong("args_id");
        DataRepository repository = AppModule.provideRepository(context);
        return new DiscountItemsPresenterImpl(lastId, this, repository);
    }
}
