/*
 * Shows one offer as a RecyclerView built from one SectionedAdapter: a header, an HTML
 * description, a search/sort/filter bar, a reset row, the offer's items and a loading state.
 * createPresenter builds an OfferItemsPresenter, whose constructor calls attachView so this
 * fragment holds it. onResume calls restart and onPause unsubscribes, so data is reloaded on every
 * resume. Section actions arrive as Rx streams tied to the lifecycle; they change the presenter's
 * filter, sort value or query and then call loadDetails again. Results come back through showOffer
 * and onItemsLoaded, which also decide when the filter bar and the reset row are visible.
 */
package com.quarovex.apteka366.offer_details;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.quarovex.apteka366.BasePresenter;
import com.quarovex.apteka366.BaseTitledFragment;
import com.quarovex.apteka366.R;
import com.quarovex.apteka366.PresenterProvider;
import com.quarovex.apteka366.analytics.Analytics;
import com.quarovex.apteka366.analytics.AnalyticsEvent;
import com.quarovex.apteka366.analytics.AnalyticsEvents;
import com.quarovex.apteka366.data.AppModule;
import com.quarovex.apteka366.db.query.FilterSelection;
import com.quarovex.apteka366.filter.FilterActivity;
import com.quarovex.apteka366.home.PlaceholderSection;
import com.quarovex.apteka366.item_details.ItemDetailsSummaryFragment;
import com.quarovex.apteka366.items.ItemsSection;
import com.quarovex.apteka366.items.ResetFilterSection;
import com.quarovex.apteka366.items.SortDialog;
import com.quarovex.apteka366.repository.model.Item;
import com.quarovex.apteka366.repository.model.Offer;
import com.quarovex.apteka366.ui.sectionedadapter.SectionedAdapter;
import com.quarovex.apteka366.ui.sectionedadapter.StateSection;
import com.quarovex.apteka366.ui2.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OfferDetailsFragment extends BaseTitledFragment implements OfferDetailsView, PresenterProvider {

    /**
     * Argument keys written by newInstance and read by getTitleText, showOffer and
     * createPresenter.
     */
    private static final String ARGS_OFFER_ID = "args_offer_id";
    private static final String ARGS_TITLE = "args_title";
    /**
     * Request codes that let onActivityResult tell a speech recognizer result from a filter screen
     * result.
     */
    private static final int REQUEST_VOICE = 5;
    private static final int REQUEST_FILTER = 800;
    private ItemsSection itemsSection;
    private OfferDescriptionSection offerDescriptionSection;
    private OfferSection offerSection;
    private StateSection stateSection;
    private OfferFilterSection offerFilterSection;
    private ResetFilterSection resetFilterSection;
    private LinearLayoutManager layoutManager;
    /**
     * Size of the last list loaded with no modified filter and no search query; filtered loads
     * leave it unchanged, and it decides whether the filter bar is shown.
     */
    private int itemCount = 0;
    private OfferDetailsPresenter presenter;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * The id and title go into the arguments bundle, so they survive recreation of the fragment;
     * an empty title makes showOffer use the offer's name.
     */
    public static OfferDetailsFragment newInstance(long offerId, String title) {
        final Bundle args = new Bundle();
        args.putLong(ARGS_OFFER_ID, offerId);
        args.putString(ARGS_TITLE, title);
        OfferDetailsFragment fragment = new OfferDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Logs an add-to-cart analytics event only when pair.second is true, then sends the item's
     * current cart quantity to the presenter in either case.
     */
    private void onItemCartClick(Pair<Item, Boolean> pair) {
        Item item = pair.first;
        if (pair.second) {
            AnalyticsEvents.logAddToCart("Stock",
                    AppModule.provideAppPrefs(requireActivity()).getUserId(),
                    "",
                    "",
                    item.getName(),
                    item.getId(),
                    item.getPrice(),
                    item.getQuantityInCart());
        }
        presenter.addToCart(item.getId(), item.getQuantityInCart());
    }

    @Override
    public CharSequence getTitleText(Context context, int pos) {
        return getArguments().getString(ARGS_TITLE);
    }

    @Override
    public void showItems(List<Item> items) {
        itemsSection.setItems(items);
    }

    @Override
    public void showEmpty() {
        stateSection.hide();
    }

    @Override
    public void showOffer(Offer offer) {
        // Only a missing or empty title argument is replaced; a title passed to newInstance stays.
        if (TextUtils.isEmpty(getArguments().getString(ARGS_TITLE))) {
            setScreenTitle(offer.getName());
        }
        offerSection.setItem(offer);
        // The raw detail string goes to the description section, which renders it as HTML.
        offerDescriptionSection.setItem(offer.getDetailDescr());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_offer_detail;
    }

    @Override
    public void setLoadingVisible(boolean b) {
        if (b) {
            stateSection.showLoading();
        } else {
            stateSection.hide();
        }
    }

    @Override
    public void showError(String message, @Nullable String title) {

    }

    @Override
    public void attachView(OfferDetailsPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // FilterActivity returns a FilterSelection under "args_filter", the same key used when it
        // is launched; the result replaces the presenter's filter and the list reloads.
        if (requestCode == REQUEST_FILTER && resultCode == Activity.RESULT_OK) {
            FilterSelection result = (FilterSelection) data.getSerializableExtra("args_filter");
            presenter.setDetails(result);
            presenter.loadDetails();
        }

        // Only the first entry of the recognizer's result list is used. Putting it in the search
        // field fires the section's text watcher, so the throttled query stream then updates the
        // search and reloads.
        if (requestCode == REQUEST_VOICE && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<String> result =
                    data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            offerFilterSection.setSearchText(result.get(0));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the presenter's tracked loads so that no results are delivered while the fragment
        // is paused; onResume starts them again.
        presenter.unsubscribe();
    }

    @Override
    public void onResume() {
        // Event label passed to Analytics.logFirebaseEvent each time the fragment resumes.
        final String label = "\u044d\u043a\u0440\u0430\u043d_\u0414\u0435\u0442\u0430\u043b\u0438\u0421\u043f\u0435\u0446\u043f\u0440\u0435\u0434\u043b\u043e\u0436\u0435\u043d\u0438\u044f";
        Analytics.logFirebaseEvent(label);
        super.onResume();
        // restart() on the presenter starts the offer, item and filter loads, so the data is loaded
        // again on every resume.
        presenter.restart();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Sections live in fields and are created only once, so they outlast a recreated view,
        // while the adapter and layout manager below are built again each time. The subscriptions
        // are also made again on each call, each tied to the lifecycle through bindToLifecycle.
        if (stateSection == null) {
            StateSection.Builder builder = new StateSection.Builder();
            builder.setMessage(getString(R.string.label_empty));
            builder.setErrorActionText(getString(R.string.button_retry));
            stateSection = builder.build();
        }
        // The retry action of the error state reloads the list through the presenter.
        stateSection.getErrorRetryClicks()
                .compose(bindToLifecycle())
                .subscribe(v -> presenter.loadDetails());

        if (itemsSection == null) {
            itemsSection = new ItemsSection();
        }

        if (offerSection == null) {
            offerSection = new OfferSection();
        }

        if (offerDescriptionSection == null) {
            offerDescriptionSection = new OfferDescriptionSection();
        }

        if (offerFilterSection == null) {
            offerFilterSection = new OfferFilterSection();
            // The filter bar starts hidden; onItemsLoaded shows it once an unfiltered load returns
            // at least 20 items.
            offerFilterSection.setVisible(false);
        }
        offerFilterSection.searchSubmits()
                .compose(bindToLifecycle())
                .subscribe(v -> ViewUtils.hideKeyboard(getActivity()));

        // The emitted window y value is ignored; the list scrolls so that the position from
        // getOffset is at the top with zero offset.
        offerFilterSection.focusChanges()
                .compose(bindToLifecycle())
                .subscribe(value -> layoutManager.scrollToPositionWithOffset(offerFilterSection.getOffset(), 0));
        // Each sort tap opens a new SortDialog with the presenter's current sort value, and
        // flatMap switches to that dialog's subject. A chosen order is stored with selectOffer,
        // the filter bar is rebound and the list reloads.
        offerFilterSection.sortClicks()
                .compose(bindToLifecycle())
                .flatMap(aVoid -> {
                    SortDialog sortDialog = SortDialog.newInstance(presenter.getOfferId());
                    sortDialog.show(getActivity().getSupportFragmentManager(), "dialog");
                    return sortDialog.getSortSubject();
                })
                .subscribe(newOrder -> {
                    presenter.selectOffer(newOrder);
                    offerFilterSection.rebind(presenter.getOfferId());
                    presenter.loadDetails();
                });
        // Passes the current FilterSelection to FilterActivity; it can still be null if the first
        // getItemDiscount result has not arrived yet.
        offerFilterSection.filterClicks()
                .compose(bindToLifecycle())
                .subscribe(aVoid -> {
                    Intent fragmentIntent = new Intent(getActivity(), FilterActivity.class);
                    fragmentIntent.putExtra("args_filter", presenter.getDetails());
                    startActivityForResult(fragmentIntent, REQUEST_FILTER);
                });
        // throttleWithTimeout emits only after 500 ms with no new text, so typing "abc" quickly
        // gives a single reload with "abc" rather than three. observeOn brings the handler back to
        // the main thread before the presenter touches the view.
        offerFilterSection.queryChanges()
                .throttleWithTimeout(500L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(query -> {
                    presenter.selectPharmacy(query);
                    presenter.loadDetails();
                });

        // If no app can handle the speech recognition intent, startActivityForResult throws
        // ActivityNotFoundException and a short toast is shown instead.
        offerFilterSection.voiceClicks()
                .compose(bindToLifecycle())
                .subscribe(v -> {
                    Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, "ru-RU");
                    try {
                        startActivityForResult(intent, REQUEST_VOICE);
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(getActivity(), R.string.error_cant_run_speech_service, Toast.LENGTH_SHORT).show();
                    }
                });

        if (resetFilterSection == null) {
            resetFilterSection = new ResetFilterSection(false);
        }
        // Hidden on every view creation; onItemsLoaded sets its visibility after each load.
        resetFilterSection.setVisible(false);
        // Reset clears the presenter's filter and query, empties the search field and reloads.
        // Emptying the field also sends an empty query through the text watcher, which can cause
        // one more reload 500 ms later.
        resetFilterSection.getResetSubject()
                .compose(bindToLifecycle())
                .subscribe(aVoid -> {
                    resetFilterSection.setVisible(false);
                    presenter.reset();
                    offerFilterSection.clearSearch();
                    presenter.loadDetails();
                });

        itemsSection.getItemClickSubject()
                .compose(bindToLifecycle())
                .subscribe(item -> {
                    Analytics.reportEvent(AnalyticsEvent.ITEM_CLICK);
                    showFragmentOnTop(ItemDetailsSummaryFragment.newInstance(item.getId(), item.getName()));
                });

        // A positive quantity is logged as a quantity change, and zero or below as a removal; both
        // cases then write the quantity through onItemCartClick.
        itemsSection.getQuantityChanges()
                .compose(bindToLifecycle())
                .subscribe(pair -> {
                    Analytics.reportEvent(pair.first.getQuantityInCart() > 0
                            ? AnalyticsEvent.QUANTITY_CHANGE : AnalyticsEvent.REMOVE_FROM_CART);
                    onItemCartClick(pair);
                });

        itemsSection.getCartChangeSubject()
                .compose(bindToLifecycle())
                .subscribe(pair -> {
                    Analytics.reportEvent(AnalyticsEvent.ADD_TO_CART);
                    onItemCartClick(pair);
                });

        // A favorite tap saves the item's favorite flag through the presenter's addItem.
        itemsSection.getFavoriteSubject()
                .compose(bindToLifecycle())
                .subscribe(item -> presenter.addItem(item));

        // The order of addSection calls is the top-to-bottom order of the sections on screen.
        SectionedAdapter adapter = new SectionedAdapter();
        adapter.addSection(new PlaceholderSection());
        adapter.addSection(offerSection);
        adapter.addSection(offerDescriptionSection);
        adapter.addSection(offerFilterSection);
        adapter.addSection(resetFilterSection);
        adapter.addSection(itemsSection);
        adapter.addSection(stateSection);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void onItemsLoaded(List<Item> items) {
        setLoadingVisible(false);
        itemsSection.setItems(items);

        // itemCount changes only when no modified filter and no search query apply. A plain load
        // of 35 items sets it to 35, and a later search that returns 3 leaves it at 35, so the
        // filter bar stays visible.
        if ((presenter.getDetails() == null || !presenter.getDetails().isModified()) &&
                presenter.getTitle().isEmpty()) {
            itemCount = items.size();
        }
        // With fewer than 20 items in the unfiltered list, the search/sort/filter bar stays
        // hidden.
        offerFilterSection.setVisible(itemCount >= 20);

        // && binds tighter than ||, and the outer parentheses group "modified filter or non-empty
        // query". The reset row shows only when one of those produced an empty list.
        if ((presenter.getDetails() != null && presenter.getDetails().isModified() ||
                !presenter.getTitle().isEmpty())
                && items.isEmpty()) {
            resetFilterSection.setVisible(true);
        } else {
            resetFilterSection.setVisible(false);
        }
    }

    @Override
    public BasePresenter createPresenter(Context context) {
        // The presenter gets the offer id from the arguments and the app repository; its
        // constructor calls attachView on this fragment.
        return new OfferItemsPresenter(getArguments().getLong(ARGS_OFFER_ID),
                this,
                AppModule.provideRepository(context));
    }

}
