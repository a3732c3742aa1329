/*
 * Shows the products of one catalog group in a RecyclerView. The list is built from stacked
 * sections: a placeholder, a sort and filter bar, the items, a reset-filter row, and a loading,
 * empty or error state. The presenter loads items from the group id, the current FilterSelection,
 * the sort key and the search text. It answers through the ItemsView callbacks, which update those
 * sections. The filter screen and the speech recognizer return through onActivityResult with
 * request codes 800 and 5. Loading restarts in onResume and stops in onPause.
 */
package com.quarovex.apteka366.items;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.util.Pair;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.jakewharton.rxbinding.view.RxView;
import com.quarovex.apteka366.R;
import com.quarovex.apteka366.BaseTitledFragment;
import com.quarovex.apteka366.Presenter;
import com.quarovex.apteka366.PresenterProvider;
import com.quarovex.apteka366.analytics.Analytics;
import com.quarovex.apteka366.analytics.AnalyticsEvent;
import com.quarovex.apteka366.analytics.AnalyticsEvents;
import com.quarovex.apteka366.config.ApiService;
import com.quarovex.apteka366.data.AppModule;
import com.quarovex.apteka366.data.DataRepository;
import com.quarovex.apteka366.db.query.FilterSelection;
import com.quarovex.apteka366.filter.FilterActivity;
import com.quarovex.apteka366.home.PlaceholderSection;
import com.quarovex.apteka366.item_details.ItemDetailsSummaryFragment;
import com.quarovex.apteka366.items_search.ItemsSearchFragment;
import com.quarovex.apteka366.repository.model.Item;
import com.quarovex.apteka366.scan.ScanFragment;
import com.quarovex.apteka366.ui.GridSpacingDecoration;
import com.quarovex.apteka366.ui.SectionDividerDecoration;
import com.quarovex.apteka366.ui.sectionedadapter.SectionedAdapter;
import com.quarovex.apteka366.ui.sectionedadapter.StateSection;
import com.quarovex.apteka366.ui2.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class ItemsFragment extends BaseTitledFragment implements ItemsView, PresenterProvider {

    @BindView(R.id.action_clear)
    ImageView actionClear;
    @BindView(R.id.search)
    EditText search;
    @BindView(R.id.scan)
    ImageButton scan;
    @BindView(R.id.speech)
    public ImageButton speech;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * selectedPosition and filterGroupId are only saved and restored across instance state.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;
    private FilterSelection filter;
    private long filterGroupId = -1;
    private FilterSection filterSection;
    private StateSection stateSection;
    private ResetFilterSection resetFilterSection;
    private SectionedAdapter adapter;
    private ItemsPresenter presenter;
    private ItemsSection itemsSection;
    private List<Item> items = null;
    private long groupId;
    private int type = 0;
    private String title = null;
    private String rootGroup = null;
    /**
     * Sort key passed to every loadItems call. It starts equal to FilterSection's default so the
     * label and the query agree.
     */
    String sortOrder = "args_name_asc";

    public static ItemsFragment newInstance(int type, long groupId, String title, String rootGroup) {

        // These keys are read back in onCreate, and the id is read again in createPresenter.
        Bundle args = new Bundle();
        args.putInt("args_type", type);
        args.putLong("args_id", groupId);
        args.putString("args_title", title);
        args.putString("args_root_group", rootGroup);

        ItemsFragment fragment = new ItemsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void onItemQuantityChanged(Pair<Item, Boolean> change) {
        Item item = change.first;
        // Only events whose Boolean is true are logged as add-to-cart. The presenter gets the new
        // quantity either way.
        if (change.second) {
            AnalyticsEvents.logAddToCart("Catalog", AppModule.provideAppPrefs(requireActivity()).getAccount(), title, rootGroup, item.getName(), item.getId(), item.getPrice(), item.getQuantityInCart());
        }
        presenter.updateQuantity(item.getId(), item.getQuantityInCart());
    }

    private void openItemDetails(Item item) {
        Analytics.reportEvent(groupId == presenter.getSortType() ? AnalyticsEvent.CATALOG_ITEM_CLICK : AnalyticsEvent.GROUP_ITEM_CLICK);
        AnalyticsEvents.logViewProduct("Catalog", rootGroup, title, item.getName(), item.getId(), item.getPrice());
        showFragmentOnTop(ItemDetailsSummaryFragment.newInstanceWithGroups(item.getId(), item.getName(), title, rootGroup));
    }

    @Override
    public CharSequence getTitleText(Context context, int position) {
        return title == null ? context.getString(R.string.label_catalog) : title;
    }

    @Override
    public void showItems(List<Item> items) {
        this.items = items;
        // With no items, the state section stretches to fill the screen and the sort and filter
        // bar is hidden.
        stateSection.setMatchHeight(items.isEmpty());
        filterSection.setVisible(!items.isEmpty());
        itemsSection.setItems(items);
        resetFilterSection.setVisible(!stateSection.isLoading() && items.isEmpty() && !this.items.isEmpty());
        // When a modified filter leaves nothing to show, the reset row is shown so the user can
        // clear it.
        if (filter != null && filter.isModified() && items.isEmpty()) {
            resetFilterSection.setVisible(true);
        }
        // Categories are loaded only while no filter change is in effect.
        if (filter == null || !filter.isModified()) {
            presenter.loadCategory();
        }
    }

    @Override
    public void showEmpty() {
        stateSection.showEmpty();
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

    @Override
    public void setFilterSelection(FilterSelection selection) {
        this.filter = selection;
    }

    @Override
    public void showError(String message, String action) {
        // An error replaces the list only when the list is empty. Otherwise the state row is
        // hidden and the items already shown stay.
        if (itemsSection.getItemCount() == 0) {
            stateSection.showError(message, action);
        } else {
            stateSection.hide();
        }
    }

    @Override
    public void attachView(ItemsPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // filter screen result
            case 800:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // The filter screen returns the edited selection. The list is reloaded with
                    // it, keeping the current sort and search text.
                    filter = (FilterSelection) data.getSerializableExtra("args_filter");
                    presenter.loadItems(groupId, filter, sortOrder, search.getText().toString());
                }
                break;
            // speech recognition result
            case 5:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    // The first recognition result becomes the search text. No load is started
                    // here.
                    search.setText(result.get(0));
                }
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        Bundle args = getArguments();
        //noinspection ConstantConditions
        groupId = args.getLong("args_id");
        // Group id, title and root group always come from the arguments. The type comes from the
        // arguments only on first creation and from the saved state after that.
        title = args.getString("args_title");
        rootGroup = args.getString("args_root_group");

        if (savedInstanceState == null) {
            type = args.getInt("args_type");
        } else {
            type = savedInstanceState.getInt("state_type");
            selectedPosition = savedInstanceState.getInt("state_selection");
            filterGroupId = savedInstanceState.getLong("state_filter_group_id");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with restart and loadItems in onResume so the presenter delivers nothing while the fragment is
        // paused.
        presenter.unsubscribe();
    }

    @Override
    public void onResume() {
        super.onResume();

        presenter.restart();
        // Every resume starts a new load with the current filter, sort and search text, so changes
        // made on other screens are picked up.
        presenter.loadItems(groupId, filter, sortOrder, search.getText().toString());

        // If items were shown before, the bar appears at once instead of waiting for the load to
        // finish.
        if (items != null) {
            filterSection.setVisible(true);
        }
        AnalyticsEvents.logViewListing(rootGroup, title);
        Analytics.logFirebaseEvent("экран_СписокТоваров");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("state_type", type);
        outState.putInt("state_selection", selectedPosition);
        outState.putLong("state_filter_group_id", filterGroupId);
    }

    @SuppressWarnings("CodeBlock2Expr")
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // bindToLifecycle ties each click subscription below to the fragment's lifecycle.
        RxView.clicks(speech)
                .compose(bindToLifecycle())
                .subscribe(aVoid -> {
                    AnalyticsEvents.logTapVoice("Catalog");
                    Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, "ru-RU");
                    try {
                        // Request code 5 matches the speech case in onActivityResult. A missing
                        // recognizer activity gives a toast instead of a crash.
                        startActivityForResult(intent, 5);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getActivity(), R.string.error_cant_run_speech_service,
                                Toast.LENGTH_SHORT).show();
                    }
                });

        RxView.clicks(scan)
                .compose(bindToLifecycle())
                .subscribe(aVoid -> {
                    AnalyticsEvents.logTapBarcode("Catalog");
                    showFragmentOnTop(ScanFragment.newInstance());
                });


        RxView.focusChanges(search)
                .compose(bindToLifecycle())
                .subscribe(hasFocus -> {
                    // The field acts as a button that opens the search screen. Focus is cleared
                    // first because focusChanges only fires on a change, so a field that kept
                    // focus would not respond to the next tap.
                    if (hasFocus) {
                        search.clearFocus();
                        Analytics.reportEvent(AnalyticsEvent.SEARCH_CLICK);
                        AnalyticsEvents.logTapText("Catalog");
                        showFragmentOnTop(ItemsSearchFragment.newInstance());
                    }
                });

        RxView.clicks(actionClear)
                .compose(bindToLifecycle())
                .subscribe(aVoid -> {
                    search.setText("");
                    actionClear.setVisibility(View.GONE);
                    search.requestFocus();
                });


        search.setOnEditorActionListener((v, actionId, event) -> {
            // The IME search action only hides the keyboard and consumes the event. It does not
            // start a load.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                ViewUtils.hideKeyboard(getActivity());
                return true;
            }
            return false;
        });

        // Sections are created only once and reused when the view is created again, so their state
        // survives while the fragment instance lives.
        if (stateSection == null) {
            StateSection.Builder builder = new StateSection.Builder();
            builder.setMessage(getString(R.string.label_empty_items));
            builder.setErrorActionText(getString(R.string.button_retry));
            builder.setProgressMessage(getString(R.string.label_items_updating));
            builder.setMatchHeight(true);
            stateSection = builder.build();
        }

        stateSection.getErrorRetryClicks()
                .compose(bindToLifecycle())
                .subscribe(aVoid -> presenter.loadItems(groupId, filter, sortOrder, search == null ? "" : search.getText().toString()));

        if (filterSection == null) {
            filterSection = new FilterSection();
        }
        // The bar stays hidden until showItems or onResume finds items to show.
        filterSection.setVisible(false);

        filterSection
                .getSortClicks()
                .compose(bindToLifecycle())
                .flatMap(aVoid -> {
                    SortDialog sortDialog = SortDialog.newInstance(sortOrder);
                    sortDialog.show(getActivity().getSupportFragmentManager(), "dialog");
                    return sortDialog.getSortSubject();
                })
                .subscribe(sort -> {
                    sortOrder = sort;
                    filterSection.setSortOrder(sort);
                    presenter.loadItems(groupId, filter, sortOrder, search.getText().toString());
                });

        filterSection.getFilterClicks()
                .compose(bindToLifecycle())
                .subscribe(aVoid -> {
                    Analytics.reportEvent(AnalyticsEvent.FILTER_CLICK);
                    Intent intent = new Intent(getActivity(), FilterActivity.class);
                    // The current selection, possibly null, is handed to the filter screen. Its
                    // result comes back as request 800.
                    intent.putExtra("args_filter", filter);
                    startActivityForResult(intent, 800);
                });

        if (itemsSection == null) {
            itemsSection = new ItemsSection();
        }
        itemsSection.getItemClickSubject()
                .compose(bindToLifecycle())
                .subscribe(this::openItemDetails);

        itemsSection.getQuantityChanges()
                .compose(bindToLifecycle())
                .subscribe(p -> {
                    Item item = p.first;
                    // A quantity of zero is reported as removal from the cart, and anything above
                    // zero as a quantity change.
                    Analytics.reportEvent(item.getQuantityInCart() > 0 ? AnalyticsEvent.QUANTITY_CHANGE : AnalyticsEvent.REMOVE_FROM_CART);
                    onItemQuantityChanged(p);
                });

        itemsSection.getCartChangeSubject()
                .compose(bindToLifecycle())
                .subscribe(p -> {
                    Analytics.reportEvent(AnalyticsEvent.ADD_TO_CART);
                    onItemQuantityChanged(p);
                });

        itemsSection.getFavoriteSubject()
                .compose(bindToLifecycle())
                .subscribe(p -> presenter.updateFavorite(p));

        if (resetFilterSection == null) {
            resetFilterSection = new ResetFilterSection();
        }
        resetFilterSection.setVisible(false);
        resetFilterSection.getResetSubject()
                .compose(bindToLifecycle())
                .subscribe(resetSelection -> {
                    search.setText("");
                    resetFilterSection.setVisible(false);
                    // Clears the search text and the filter selection, then reloads with the sort
                    // order kept.
                    filter.reset();
                    presenter.loadItems(groupId, filter, sortOrder, search.getText().toString());
                });

        if (type == 1) {
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.category_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        }

        // Section order sets row order: placeholder, filter bar, items, reset row, then the state
        // row at the bottom.
        adapter = new SectionedAdapter();
        adapter.addSections(new PlaceholderSection(), filterSection, itemsSection, resetFilterSection, stateSection);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new GridSpacingDecoration(getResources().getDimensionPixelSize(R.dimen.base_8), 1));
        recyclerView.setAdapter(adapter);

        Drawable divider = ContextCompat.getDrawable(getActivity(), R.drawable.divider);
        SectionDividerDecoration dividerDecoration = new SectionDividerDecoration(divider, layoutManager.getOrientation(), true, true);
        // Only item rows get dividers.
        dividerDecoration.addSection(itemsSection);
        recyclerView.addItemDecoration(dividerDecoration);

    }

    @Override
    public Presenter createPresenter(Context context) {
        // Builds the presenter for the group id from the arguments, with this fragment as its
        // view.
        Bundle args = getArguments();
        //noinspection ConstantConditions
        long groupId = args.getLong("args_id");
        DataRepository repository = AppModule.provideRepository(context);
        ApiService config = AppModule.provideConfig(context);
        return new ItemsPresenterImpl(groupId, this, repository, config);
    }
}
