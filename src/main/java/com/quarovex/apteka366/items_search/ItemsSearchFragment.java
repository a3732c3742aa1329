/*
 * Runs a product search screen. A text field with voice and barcode entry feeds the presenter, and
 * the presenter's callbacks fill a suggestion list and a sectioned result list. Typing refreshes
 * suggestions. A submit (keyboard search action, a tapped suggestion, a voice result or the
 * initial query argument) calls presenter.search and clears the filter. When results arrive,
 * showSearchGroups builds a FilterSelection from them and shows group 0 as items and group 1 as
 * analogs. The fields searchQuery, groups, filter and sortOrder carry state between these
 * callbacks and across onResume and onActivityResult. onResume and onPause both dereference
 * presenter, so attachView must have supplied it first.
 */
package com.quarovex.apteka366.items_search;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.quarovex.apteka366.R;
import com.quarovex.apteka366.BaseTitledFragment;
import com.quarovex.apteka366.PresenterProvider;
import com.quarovex.apteka366.filter.FilterActivity;
import com.quarovex.apteka366.home.CommonHeaderSection;
import com.quarovex.apteka366.item_details.ItemDetailsSummaryFragment;
import com.quarovex.apteka366.items.ItemsSection;
import com.quarovex.apteka366.items.ResetFilterSection;
import com.quarovex.apteka366.analytics.Analytics;
import com.quarovex.apteka366.analytics.AnalyticsEvent;
import com.quarovex.apteka366.analytics.AnalyticsEvents;
import com.quarovex.apteka366.data.AppModule;
import com.quarovex.apteka366.db.query.FilterSelection;
import com.quarovex.apteka366.rx.DialogObservables;
import com.quarovex.apteka366.repository.model.Actmatter;
import com.quarovex.apteka366.repository.model.FilterItem;
import com.quarovex.apteka366.repository.model.Item;
import com.quarovex.apteka366.repository.model.SearchGroup;
import com.quarovex.apteka366.repository.model.Suggestion;
import com.quarovex.apteka366.scan.ScanFragment;
import com.quarovex.apteka366.ui2.ErrorHandler;
import com.quarovex.apteka366.ui2.PhoneFormatter;
import com.quarovex.apteka366.ui2.ViewUtils;
import com.quarovex.apteka366.ui.GridSpacingDecoration;
import com.quarovex.apteka366.ui.SectionDividerDecoration;
import com.quarovex.apteka366.ui.sectionedadapter.SectionedAdapter;
import com.quarovex.apteka366.ui.sectionedadapter.StateSection;
import com.trello.rxlifecycle.android.FragmentEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import rx.Observable;

/**
 * Serves as the view the presenter drives through ItemsSearchView callbacks, and as the factory
 * for that presenter through createPresenter.
 */
public class ItemsSearchFragment extends BaseTitledFragment implements ItemsSearchView,
    PresenterProvider {

    @BindView(R.id.content) ConstraintLayout content;
    @BindView(R.id.speech) ImageButton speech;
    @BindView(R.id.scan) ImageButton scan;
    @BindView(R.id.search) EditText search;
    @BindView(R.id.action_clear) ImageView actionClear;
    @BindView(R.id.recyclerView) RecyclerView recyclerView;
    @BindView(R.id.hint_view) ConstraintLayout hintView;

    /**
     * Overlays the results while the user types. It is toggled between VISIBLE and INVISIBLE by
     * text, focus and submit handlers.
     */
    @BindView(R.id.suggestionRecyclerView) RecyclerView suggestionRecyclerView;

    /**
     * Assigned only in attachView; every lifecycle method and view callback below calls through
     * it.
     */
    ItemsSearchPresenter presenter;

    /**
     * Like the section fields below, it is created in onViewCreated only when null. The same
     * instance and its data therefore survive view recreation while this fragment lives, and only
     * the Rx subscriptions are re-made.
     */
    private SuggestionSection suggestionSection;

    private StateSection stateSection;
    private ItemsSection itemsSection;
    private CommonHeaderSection headerSection;
    private ItemsSection alternativesSection;
    private FilterSection filterSection;
    private NoResultsSection noResultsSection;


    /**
     * Holds one of the key strings matched by the switch statements in showFilteredItems and
     * showSearchGroups. An unmatched value leaves the lists in filtered order.
     */
    String sortOrder = "args_default";
    /**
     * Holds the last result groups as a copy made in showSearchGroups. When non-empty, onResume
     * redraws them locally instead of asking the presenter again.
     */
    List<SearchGroup> groups = new ArrayList<>();

    /**
     * Read from the arguments only on first creation. showSearchGroups sets it to "" once results
     * arrive, and showItems only shows suggestions while it is non-empty.
     */
    private String initialQuery;
    /**
     * Mirrors the search field on every text change and is saved in the instance state.
     */
    private String searchQuery;
    private long suggestionId;

    /**
     * Null means "derive from the next results": every submit path sets it to null, and
     * buildFilter then fills it. The filter screen result replaces it.
     */
    private FilterSelection filter;
    private ShadowSection itemsHeader;
    private ResetFilterSection resetFilterSection;
    /**
     * Set when the filter screen returns OK. onResume then skips presenter.showError, so the
     * redraw uses the cached groups with the new filter.
     */
    private boolean filterChanged = false;

    public static ItemsSearchFragment newInstance() {
        return new ItemsSearchFragment();
    }

    /**
     * Stores the query under args_search_query. onCreate reads it only when there is no saved
     * state, so a restored fragment does not submit it again.
     */
    public static ItemsSearchFragment newInstanceWithQuery(String query) {
        Bundle args = new Bundle();
        args.putString("args_search_query", query);
        ItemsSearchFragment fragment = new ItemsSearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public CharSequence getTitleText(@NonNull Context context, int itemId) {
        return getString(R.string.label_search);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Only on a fresh creation; after recreation the restored searchQuery governs instead.
        if (savedInstanceState == null) {
            Bundle arguments = getArguments();
            if (arguments != null) {
                initialQuery = arguments.getString("args_search_query");
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops presenter subscriptions while paused. onResume rebuilds the screen state
        // afterwards.
        presenter.unsubscribe();
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.logFirebaseEvent("экран_Поиск");
        // Clears the result sections before deciding what to redisplay.
        presenter.showLoading();
        // Passes a non-empty query to presenter.showError, the same call every submit path makes
        // after search. This is skipped right after a filter change so that the cached groups are
        // shown with the new filter.
        if (!TextUtils.isEmpty(searchQuery) && !filterChanged) {
            presenter.showError(searchQuery);
        }
        noResultsSection.setVisible(false);
        // Cached results are redrawn with the current filter and sort without a new request.
        // Otherwise, typed text is re-sent for suggestions, or an empty field takes focus and
        // shows the empty state.
        if (groups != null && groups.size() > 0) {
            suggestionRecyclerView.setVisibility(View.INVISIBLE);
            search.clearFocus();
            ViewUtils.hideKeyboard(getActivity());
            showSearchGroups(groups);
        } else {
            if (search != null && !TextUtils.isEmpty(search.getText())) {
                // Deferred with post so the caret moves to the end after the view has applied its
                // current text.
                search.post(() -> {
                    search.setSelection(search.length());
                });
                presenter.showQuery(search.getText().toString());
            } else if (search != null) {
                search.requestFocus();
                presenter.showEmpty();
            }

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Both values are read back in onViewCreated, before the focus check that depends on
        // searchQuery.
        outState.putLong("state_suggestion_id", suggestionId);
        outState.putString("state_search_query", searchQuery);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts voice input with request code 5, which onActivityResult handles. A device with no
        // recognizer throws ActivityNotFoundException, which becomes a short toast.
        RxView.clicks(speech).compose(bindToLifecycle()).subscribe(a -> {
            AnalyticsEvents.logTapVoice("Search");
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, "ru-RU");
            try {
                startActivityForResult(intent, 5);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getActivity(), R.string.error_cant_run_speech_service, Toast.LENGTH_SHORT).show();
            }
        });
        // Restored before the check below, so a restored non-empty query does not pop the keyboard
        // up.
        if (savedInstanceState != null) {
            suggestionId = savedInstanceState.getLong("state_suggestion_id", 0);
            searchQuery = savedInstanceState.getString("state_search_query");
        }
        RxView.clicks(scan).compose(bindToLifecycle()).subscribe(a -> {
            AnalyticsEvents.logTapBarcode("Search");
            Analytics.reportEvent(AnalyticsEvent.SCAN_CLICK);
            showFragmentOnTop(ScanFragment.newInstance());
        });
        // Setting empty text also fires the text-change handler, which shows the scan and speech
        // buttons and the empty state.
        RxView.clicks(actionClear).compose(bindToLifecycle()).subscribe(a -> {
            search.setText("");
            actionClear.setVisibility(View.GONE);
            search.requestFocus();
        });
        if (TextUtils.isEmpty(searchQuery)) {
            search.requestFocus();
            ViewUtils.toggleKeyboard(getActivity());
        }
        if (suggestionSection == null) {
            suggestionSection = new SuggestionSection();
        }
        // A tapped suggestion is submitted like a typed query: hide the keyboard, search by its
        // name, clear the filter and drop focus.
        suggestionSection.getSuggestionClicks()
            .compose(bindToLifecycle())
            .subscribe(suggestion -> {
                ViewUtils.hideKeyboard(getActivity());
                searchQuery = suggestion.getName();
                presenter.search(searchQuery);
                suggestionRecyclerView.setVisibility(View.INVISIBLE);
                search.setText(searchQuery);
                // A null filter makes the next showSearchGroups rebuild price bounds and options
                // from the new results.
                filter = null;

                presenter.showError(searchQuery);
                search.clearFocus();
            });
        if (itemsHeader == null) {
            itemsHeader = new ShadowSection();
        }

        if (stateSection == null) {
            StateSection.Builder builder = new StateSection.Builder();
            builder.setMessage(getString(R.string.label_empty_search));
            builder.setProgressMessage(getString(R.string.label_searching_items));
            builder.setErrorActionText(getString(R.string.button_retry));
            stateSection = builder.build();
        }
        // Retry asks the presenter to repeat its last load.
        stateSection.getErrorRetryClicks()
            .compose(bindToLifecycle())
            .subscribe(any -> presenter.reload());

        if (noResultsSection == null) {
            noResultsSection = new NoResultsSection();
        }
        // Sends the name and formatted phone from the no-results form with a fresh UUID. The
        // presenter answers through onUpdateSuccess or showUpdateError.
        noResultsSection.getConfirmClicks()
            .compose(bindToLifecycle())
            .subscribe(any -> {
                String applyId = UUID.randomUUID().toString();
                presenter.applyFilters(applyId, noResultsSection.getName(),
                    PhoneFormatter.format(noResultsSection.getPhone()));
            });

        if (filterSection == null) {
            filterSection = new FilterSection();
        }
        // Stays hidden until showFilteredItems finds at least one item.
        filterSection.setVisible(false);

        // flatMap opens a new sort dialog per click and merges its selection stream. Each chosen
        // key updates sortOrder and the section label, then redraws the cached groups; filter is
        // not null then, so buildFilter keeps the current selection.
        filterSection.getSortClicks()
            .compose(bindToLifecycle())
            .flatMap(any -> {
                SortDialogFragment dialogFragment = SortDialogFragment.newInstance(sortOrder);
                dialogFragment.show(getActivity().getSupportFragmentManager(), "dialog");
                return dialogFragment.getSelectionSubject();
            })
            .subscribe(s -> {
                sortOrder = s;
                filterSection.setSortOrder(s);
                showSearchGroups(groups);
            });

        filterSection.getFilterClicks()
            .compose(bindToLifecycle())
            .subscribe(any -> {
                Analytics.reportEvent(AnalyticsEvent.FILTER_CLICK);

                // The current selection travels as a serializable extra. Request code 800 brings
                // the edited copy back to onActivityResult.
                Intent i = new Intent(getActivity(), FilterActivity.class);
                i.putExtra("args_filter",filter);
                startActivityForResult(i, 800);
            });

        if (itemsSection == null) {
            itemsSection = new ItemsSection();
        }

        // Main items and analogs share handlers. Item taps open details, and both quantity changes
        // and cart toggles go to onCartChange.
        itemsSection.getItemClickSubject()
            .compose(bindToLifecycle())
            .subscribe(this::openItemDetails);

        itemsSection.getQuantityChanges()
            .compose(bindToLifecycle())
            .subscribe(this::onCartChange);

        itemsSection.getCartChangeSubject()
                .compose(bindToLifecycle())
                .subscribe(this::onCartChange);

        itemsSection.getFavoriteSubject()
            .compose(bindToLifecycle())
            .subscribe(item -> presenter.openItem(item));


        if (headerSection == null) {
            // Starts with no title; showSearchGroups sets the analog group name or the fixed label
            // later.
            headerSection = new CommonHeaderSection(null, false);
        }

        if (alternativesSection == null) {
            alternativesSection = new ItemsSection();
        }

        alternativesSection.getItemClickSubject()
            .compose(bindToLifecycle())
            .subscribe(this::openItemDetails);

        alternativesSection.getQuantityChanges()
            .compose(bindToLifecycle())
            .subscribe(this::onCartChange);

        alternativesSection.getCartChangeSubject()
                .compose(bindToLifecycle())
                .subscribe(this::onCartChange);

        alternativesSection.getFavoriteSubject()
            .compose(bindToLifecycle())
            .subscribe(item-> presenter.openItem(item));



        if (resetFilterSection == null) {
            resetFilterSection = new ResetFilterSection();
        }
        // Hidden here, and hidden again by each showSearchGroups. Reset clears the filter and
        // hands the query back to presenter.showError.
        resetFilterSection.setVisible(false);

        resetFilterSection.getResetSubject()
            .compose(bindToLifecycle())
            .subscribe(aVoid -> {
                filter = null;
                resetFilterSection.setVisible(false);
                presenter.showError(searchQuery);
            });


        // RxTextView.textChanges emits the current text on subscribe, so this handler also runs
        // once during setup. Any edit hides the result sections and shows the suggestion overlay.
        RxTextView.textChanges(search)
            .compose(bindToLifecycle())
            .subscribe(text -> {
                itemsSection.setVisible(false);
                headerSection.setVisible(false);
                alternativesSection.setVisible(false);

                suggestionRecyclerView.setVisibility(View.VISIBLE);
                searchQuery = text.toString();
                suggestionSection.setQuery(searchQuery);

                // An empty field restores the scan and voice buttons and hides the clear button.
                // Non-empty text does the reverse.
                if (TextUtils.isEmpty(text)) {
                    presenter.showSortOptions();
                    suggestionSection.setItems(null);
                    presenter.showEmpty();
                    actionClear.setVisibility(View.GONE);
                    scan.setVisibility(View.VISIBLE);
                    speech.setVisibility(View.VISIBLE);
                } else {
                    // Suggestions are requested only from two characters on. For example, "a"
                    // clears the list and "ab" calls showQuery("ab").
                    if (text.length() >= 2) {
                        presenter.showQuery(text.toString());
                    } else {
                        suggestionSection.setItems(null);
                    }
                    actionClear.setVisibility(View.VISIBLE);
                    scan.setVisibility(View.GONE);
                    speech.setVisibility(View.GONE);
                }
            });

        RxView.focusChanges(search)
            .compose(bindToLifecycle())
            .subscribe(hasFocus -> {

                // Gaining focus re-requests suggestions for text of two or more characters,
                // otherwise shows the empty state. It hides every result section so the overlay is
                // the only content. Losing focus only hides the overlay.
                if (hasFocus && search != null) {

                    if (!search.getText().toString().equals("") && search.getText().length() >= 2)  {
                        presenter.showQuery(search.getText().toString());
                    } else {
                        presenter.showEmpty();
                    }
                    itemsSection.setVisible(false);
                    headerSection.setVisible(false);
                    alternativesSection.setVisible(false);
                    suggestionRecyclerView.setVisibility(View.VISIBLE);
                    noResultsSection.setVisible(false);
                } else {
                    suggestionRecyclerView.setVisibility(View.INVISIBLE);
                }

                if (hasFocus) {
                    AnalyticsEvents.logTapText("Search");
                }
            });

        search.setOnEditorActionListener((v, actionId, event) ->  {
            // actionId 3 is EditorInfo.IME_ACTION_SEARCH. Spaces are removed before the emptiness
            // test, so "   " becomes "", takes the else branch and returns false, leaving default
            // handling to run.
            if (actionId == 3 && search != null && !TextUtils.isEmpty(search.getText().toString().replace(" ", ""))) {
                ViewUtils.hideKeyboard(getActivity());

                // searchQuery is already in step with the field through the text-change handler.
                presenter.search(searchQuery);
                filter = null;

                presenter.showError(searchQuery);
                search.clearFocus();
                ViewUtils.hideKeyboard(getActivity());
                suggestionSection.setItems(null);
                suggestionRecyclerView.setVisibility(View.INVISIBLE);
                return true;
            } else {
                ViewUtils.hideKeyboard(getActivity());
                return false;
            }
        });

        // Sections are registered in this order, and later changes only toggle their visibility or
        // data rather than adding or removing sections.
        SectionedAdapter adapter = new SectionedAdapter();

        adapter.addSection(resetFilterSection);
        adapter.addSection(filterSection);
        adapter.addSection(itemsSection);
        adapter.addSection(noResultsSection);
        adapter.addSection(headerSection);
        adapter.addSection(alternativesSection);
        adapter.addSection(stateSection);

        Context context = getActivity();

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);;
        recyclerView.addItemDecoration(new GridSpacingDecoration(getResources().getDimensionPixelSize(R.dimen.base_8), 1));
        recyclerView.setAdapter(adapter);

        Drawable divider = ContextCompat.getDrawable(getActivity(), R.drawable.divider);

        SectionDividerDecoration dividerDecoration = new SectionDividerDecoration(divider, layoutManager.getOrientation(), false, false);
        // The same decoration instance is registered for both itemsSection and suggestionSection
        // and is attached to both recycler views.
        dividerDecoration.addSection(itemsSection);
        recyclerView.addItemDecoration(dividerDecoration);

        SectionedAdapter suggestionsAdapter = new SectionedAdapter();
        suggestionsAdapter.addSection(suggestionSection);

        dividerDecoration.addSection(suggestionSection);

        suggestionRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        suggestionRecyclerView.addItemDecoration(dividerDecoration);
        suggestionRecyclerView.setItemAnimator(new DefaultItemAnimator());
        suggestionRecyclerView.setAdapter(suggestionsAdapter);


        // Submits the initial query once. showSearchGroups empties initialQuery when results
        // arrive, so later view creations skip this block.
        if (!TextUtils.isEmpty(initialQuery)) { // serve initial query
            ViewUtils.hideKeyboard(getActivity());

            presenter.search(initialQuery);
            searchQuery = initialQuery;
            filter = null;

            presenter.showError(searchQuery);
            search.clearFocus();
            // setText fires the text-change handler, which shows the overlay. The two calls after
            // it therefore clear and hide the overlay again, and they must stay after setText.
            search.setText(initialQuery);
            ViewUtils.hideKeyboard(getActivity());
            suggestionSection.setItems(null);
            suggestionRecyclerView.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.items_search;
    }

    /**
     * The pair's second value marks an add-to-cart action, which is logged with the item's current
     * cart quantity. The presenter receives the id and quantity in every case.
     */
    private void onCartChange(Pair<Item, Boolean> stringIntegerPair) {
        Item item = stringIntegerPair.first;
        if (stringIntegerPair.second) {
            AnalyticsEvents.logAddToCart(
                    "Search",
                    AppModule.provideAppPrefs(requireActivity()).getEventId(),
                    "",
                    "",
                    item.getName(),
                    item.getId(),
                    item.getPrice(),
                    item.getQuantityInCart()
            );
        }

        presenter.updateCount(item.getId(), item.getQuantityInCart());
    }

    @Override
    public void attachView(@NonNull ItemsSearchPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showLoading() {
        // Empties the main list, the analog header and the analog list before a new load is shown.
        itemsSection.setItems(null);
        headerSection.setItem(null);
        alternativesSection.setItems(null);
    }

    @Override
    public void setLoadingVisible(boolean visible) {
        if (visible) {
            // With no items listed, the progress row matches the list height. With items present
            // it does not.
            boolean fill = itemsSection.getItems() == null || itemsSection.getItemCount() == 0;
            stateSection.setMatchHeight(fill);
            stateSection.showLoading();
        } else {
            stateSection.hide();
        }
    }

    @Override
    public void showSearchGroups(List<SearchGroup> data) {
        buildFilter(data);

        stateSection.setMatchHeight(data.isEmpty());
        stateSection.hide();

        resetFilterSection.setVisible(false);

        // Emptying initialQuery stops showItems from pushing suggestions after the first results.
        if (!TextUtils.isEmpty(initialQuery)) {
            initialQuery = "";
        }

        groups = new ArrayList<>(data);
        if (data.size() > 0) {
            showFilteredItems(data.get(0).getItems());
        }
        if (data.size() > 1) {
            SearchGroup analogs = data.get(1);
            // A non-empty analog group first shows its own name as the header. The filtered result
            // below then replaces it with a fixed label, or hides it when nothing passes.
            if (!analogs.getItems().isEmpty()) {
                headerSection.setVisible(true);
                headerSection.setItem(analogs.getName());
            }

            // The same three predicates as in showFilteredItems are applied to the analog group, so
            // alternatives obey the same filter. buildFilter has always run just above, so filter
            // is non-null here. getMaxPrice is used as the lower price limit and getMinPrice as
            // the upper one, matching how buildFilter fills them.
            Observable.from(analogs.getItems())
                .filter(item -> item.getPrice() >= filter.getMaxPrice() && item.getPrice() <= filter.getMinPrice())
                .filter(item -> filter.getCountries().size() <= 0 || filter.getCheckedCountries().size() == 0 || filter.isCountryChecked(item.getBrandId()))
                .filter(item -> filter.getBrands().size() <= 0 || filter.getCheckedBrands().size() == 0 || filter.isBrandChecked(item.getSubstanceFormId()))
                .toList()
                .subscribe(items -> {
                    // Observable.from(...).toList() with no scheduler runs synchronously on the
                    // calling thread, so the sections are updated before showSearchGroups returns.
                    if (items.size() > 0) {
                        headerSection.setVisible(true);
                        headerSection.setItem("Аналоги");
                        // Unlike the main list, analog price sorts do not put available items
                        // first, and "args_default" matches no case, which keeps filtered order.
                        switch (sortOrder) {
                            case "args_name_asc":
                                Collections.sort(items, (o1, o2) -> o1.getName().compareTo(o2.getName()));
                                break;
                            case "args_name_desc":
                                Collections.sort(items, (o1, o2) -> o2.getName().compareTo(o1.getName()));
                                break;
                            case "args_price_asc":
                                Collections.sort(items, (o1, o2) -> Double.compare(o1.getPrice(), o2.getPrice()));
                                break;
                            case "args_price_desc":
                                Collections.sort(items, (o1, o2) -> Double.compare(o2.getPrice(), o1.getPrice()));
                                break;
                            case "args_discount_percent":
                                Collections.sort(items, (o1, o2) -> {
                                    // Ranks items by price divided by discount price, highest
                                    // first. A zero discount price becomes Double.MAX_VALUE,
                                    // giving a ratio near 0 so such items sink. For example, price
                                    // 200 and discount 150 give 1.33, while price 100 and discount
                                    // 0 give about 0, so the first item comes first.
                                    double diff1 = o1.getPrice() / (o1.getDiscountPrice() == 0 ? Double.MAX_VALUE : o1.getDiscountPrice());
                                    double diff2 = o2.getPrice() / (o2.getDiscountPrice() == 0 ? Double.MAX_VALUE : o2.getDiscountPrice());
                                    return Double.compare(diff2, diff1);
                                });
                                break;
                        }

                        alternativesSection.setVisible(true);
                        alternativesSection.setItems(items);
                    } else {
                        headerSection.setVisible(false);
                        alternativesSection.setItems(null);
                    }
                });
        } else {
            headerSection.setVisible(false);
        }
    }

    @Override
    public void showItems(List<Suggestion> items) {
        // Suggestions reach the overlay here only while the initial query has not yet produced
        // results.
        if (!TextUtils.isEmpty(initialQuery)) {
            suggestionRecyclerView.setVisibility(View.VISIBLE);
            suggestionSection.setItems(items);
        }
    }

    public void showFilteredItems(List<Item> items) {
        // Requires filter to be non-null, which showSearchGroups guarantees by calling buildFilter
        // first. An item passes when its price lies between the two limits and each option list is
        // empty, has nothing checked, or has the item's id checked. For example, with limits 100
        // and 300, an item at 350 is dropped.
        stateSection.setMatchHeight(items.isEmpty());

        Observable.from(items)
            .filter(item -> item.getPrice() >= filter.getMaxPrice() && item.getPrice() <= filter.getMinPrice())
            .filter(item -> filter.getCountries().size() <= 0 || filter.getCheckedCountries().size() == 0 || filter.isCountryChecked(item.getBrandId()))
            .filter(item -> filter.getBrands().size() <= 0 || filter.getCheckedBrands().size() == 0 || filter.isBrandChecked(item.getSubstanceFormId()))
            .toList()
            .subscribe(foundItems -> {
                if (foundItems.size() > 0) {
                    switch (sortOrder) {
                        case "args_price_asc":
                            Collections.sort(foundItems, (o1, o2) -> {
                                // Compares o2 against o1 on availability, so available items come
                                // before unavailable ones. Price orders only within each group, so
                                // an available item at 300 precedes an unavailable one at 100 in
                                // ascending order.
                                int result = Boolean.compare(o2.isAvailable(), o1.isAvailable());
                                if (result != 0) {
                                    return result;
                                }
                                return Double.compare(o1.getPrice(), o2.getPrice());
                            });
                            itemsSection.setItems(foundItems);
                            break;
                        case "args_price_desc":
                            Collections.sort(foundItems, (o1, o2) -> {
                                int result = Boolean.compare(o2.isAvailable(), o1.isAvailable());
                                if (result != 0) {
                                    return result;
                                }
                                return Double.compare(o2.getPrice(), o1.getPrice());
                            });
                            itemsSection.setItems(foundItems);
                            break;
                        case "args_name_asc":
                            // Name sorts use plain String.compareTo, which is case-sensitive and
                            // ignores availability.
                            Collections.sort(foundItems, (o1, o2) -> o1.getName().compareTo(o2.getName()));
                            itemsSection.setItems(foundItems);
                            break;
                        case "args_name_desc":
                            Collections.sort(foundItems, (o1, o2) -> o2.getName().compareTo(o1.getName()));
                            itemsSection.setItems(foundItems);
                            break;
                        case "args_discount_percent":
                            Collections.sort(foundItems, (o1, o2) -> {
                                double diff1 = o1.getPrice() / (o1.getDiscountPrice() == 0 ? Double.MAX_VALUE : o1.getDiscountPrice());
                                double diff2 = o2.getPrice() / (o2.getDiscountPrice() == 0 ? Double.MAX_VALUE : o2.getDiscountPrice());
                                return Double.compare(diff2, diff1);
                            });
                            itemsSection.setItems(foundItems);
                            break;
                        case "args_default":
                            itemsSection.setItems(foundItems);
                            break;
                        default:
                            itemsSection.setItems(foundItems);
                            break;
                    }

                    itemsSection.setVisible(true);
                    filterSection.setVisible(true);
                    noResultsSection.setVisible(false);
                } else {
                    // No item passed the filter: the no-results form shows the query, and the
                    // filter bar, list and state row are hidden.
                    itemsSection.setItems(null);
                    filterSection.setVisible(false);
                    noResultsSection.setVisible(true);
                    noResultsSection.setItem(searchQuery);
                    itemsSection.setVisible(false);
                    stateSection.setVisible(false);
                }
            });
    }

    @Override
    public void showEmpty() {
        // With a query, the empty-state message is shown. Without one, the list is cleared and the
        // state row hidden. In both cases the analog parts are hidden.
        if (!TextUtils.isEmpty(searchQuery)) {
            stateSection.showEmpty();
        } else {
            itemsSection.setItems(null);
            stateSection.hide();
        }
        headerSection.setVisible(false);
        alternativesSection.setVisible(false);
    }

    @Override
    public void showError(String message, String errorAction) {
        // An error replaces the content only when the main list is empty, using the network error
        // text if no message is given. Otherwise the list stays and the state row is hidden.
        if (itemsSection.getItemCount() == 0) {
            stateSection.showError(TextUtils.isEmpty(message) ? getString(R.string.error_network) : message, errorAction);
            headerSection.setVisible(false);
            alternativesSection.setVisible(false);
        } else {
            stateSection.hide();
        }
    }

    @Override
    protected void onStatusBarChanged(int statusBarHeight) {
        super.onStatusBarChanged(statusBarHeight);
        if (getContext() == null) {
            return;
        }
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)content.getLayoutParams();
        // Only the bottom margin changes, and a zero status bar height gives a zero margin. Left,
        // top and right margins are kept.
        layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, statusBarHeight == 0 ? statusBarHeight : statusBarHeight - ViewUtils.dpToPx(0, getContext()));
        content.setLayoutParams(layoutParams);
    }

    @Override
    public void showLoadError(Throwable throwable) {

        // Retry repeats the presenter's last load.
        ErrorHandler.showErrorWithRetry(getActivity(), throwable, () -> presenter.reload());
    }

    @Override
    public void showUpdateError(Throwable throwable) {
        ErrorHandler.showErrorWithRetry(getActivity(), throwable, () -> {
            // Each retry of the no-results submission gets a new UUID, like the first attempt.
            String applyId = UUID.randomUUID().toString();
            presenter.applyFilters(applyId, noResultsSection.getName(),
                PhoneFormatter.format(noResultsSection.getPhone()));
        });
    }

    @Override
    public com.quarovex.apteka366.Presenter createPresenter(
        @NonNull Context context) {
        // Builds the presenter with this fragment as its view and the repository from AppModule.
        return new ItemsSearchPresenterImpl(this,
            AppModule.provideRepository(context));
    }

    @Override
    public void showSuggestions(List<Suggestion> suggestions) {
        hintView.setVisibility(View.GONE);

        // Only the first entry's getFromHistory is checked. A list is dropped when its origin does
        // not fit the query: non-history entries with an empty query, or history entries with a
        // non-empty one. For example, an empty query with a first entry not from history shows
        // nothing.
        if (suggestions.size() != 0 && !suggestions.get(0).getFromHistory() && (searchQuery.isEmpty())) {
            suggestions = new ArrayList<>();
        }
        if (suggestions.size() != 0 && suggestions.get(0).getFromHistory() && (!searchQuery.isEmpty())) {
            suggestions = new ArrayList<>();
        }


        if (suggestions.size() > 0) {
            suggestionSection.setItems(suggestions);
        } else {
            suggestionSection.setItems(null);

        }
    }

    @Override
    public void showHistory(List<Suggestion> suggestions) {
        // The hint view appears only when history is null or empty.
        if (suggestions != null && suggestions.size() > 0) {
            suggestionSection.setItems(suggestions);
            hintView.setVisibility(View.GONE);
        } else {
            suggestionSection.setItems(null);
            hintView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showPhone(String phone) {
        // Fills the no-results form's phone field with the value the presenter supplies.
        noResultsSection.setPrefilledPhone(phone);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Android calls onActivityResult before onResume. For request 800, the stored filter is
        // then applied by onResume, which redraws the cached groups through showSearchGroups;
        // buildFilter leaves the non-null filter alone.
        switch (requestCode) {
            case 800: // filter screen
                if (resultCode == Activity.RESULT_OK && data != null) {
                    filter = (FilterSelection) data.getSerializableExtra("args_filter");
                    filterChanged = true;

                }
                break;
            case 5: // speech recognition
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // Uses the first recognition result. Clearing groups keeps onResume from
                    // redrawing the previous results.
                    ArrayList<String> text = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    groups.clear();
                    // setText also fires the text-change handler. The overlay it shows is hidden
                    // again at the end of this branch.
                    search.setText(text.get(0));

                    ViewUtils.hideKeyboard(getActivity());

                    presenter.search(text.get(0));

                    filter = null;

                    presenter.showError(text.get(0));
                    search.clearFocus();
                    ViewUtils.hideKeyboard(getActivity());
                    suggestionSection.setItems(null);
                    suggestionRecyclerView.setVisibility(View.INVISIBLE);
                }
                break;
        }

        // sort selection
        if (requestCode == 18 && data != null) {
            sortOrder = data.getStringExtra("selected");
            showSearchGroups(groups);
        }

    }

    private void openItemDetails(Item item) {

        // Logs a product view, then opens the details screen over this one with the item id and
        // name.
        AnalyticsEvents.logViewProduct("Search", "", "", item.getName(), item.getId(), item.getPrice());
        showFragmentOnTop(ItemDetailsSummaryFragment.newInstance(item.getId(), item.getName()));
    }

    /**
     * Runs only when filter is null. It scans every item of every group, analogs included, and -1
     * marks an unset bound. getMaxPriceBound keeps the lowest price and getMinPriceBound the
     * highest: prices 120, 80 and 200 give 80 and 200. Options are deduplicated by id, and country
     * and brand entries with empty names are skipped. With no items, both bounds stay -1.
     */
    private void buildFilter(List<SearchGroup> data) {
        if (filter == null) {
            filter = new FilterSelection();
            for (SearchGroup group : data) {
                for (Item item : group.getItems()) {
                    if (filter.getMaxPriceBound() == -1 || item.getPrice() < filter.getMaxPriceBound()) {
                        filter.setMaxPriceBound(item.getPrice());
                    }
                    if (filter.getMinPriceBound() == -1 || item.getPrice() > filter.getMinPriceBound()) {
                        filter.setMinPriceBound(item.getPrice());
                    }

                    if (!filter.hasCountry(item.getBrandId()) && !TextUtils.isEmpty(item.getBrandName())) {
                        filter.getCountries().add(new FilterItem(item.getBrandId(), item.getBrandName()));
                    }


                    for (Actmatter f : item.getActMatters()) {
                        if (!filter.isFormPresent(f.getId())) {
                            filter.getForms().add(new FilterItem(f.getId(), f.getName()));
                        }
                    }

                    if (!filter.hasBrand(item.getSubstanceFormId()) && !TextUtils.isEmpty(item.getSubstanceName())) {
                        filter.getBrands().add(new FilterItem(item.getSubstanceFormId(), item.getSubstanceName()));
                    }
                }
            }

            // The initial selection spans the whole price range found, so nothing is filtered out
            // until the user edits it.
            filter.setMaxPrice(filter.getMaxPriceBound());
            filter.setMinPrice(filter.getMinPriceBound());


        }
    }

    @Override
    public void onUpdateSuccess() {
        // The confirmation dialog is bound until the view is destroyed. Once it completes, the
        // no-results form is hidden and the screen navigates back.
        DialogObservables.showMessage(getActivity(), getString(R.string.message_no_result_send), true)
            .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
            .subscribe(b -> {
                noResultsSection.setVisible(false);
                navigateBack();
            });
    }
}
