/*
 * Displays the analogues of one item, whose id is passed in the arguments, as a RecyclerView with
 * a placeholder, a state section for loading and error, and an item list. onCreate builds the
 * presenter, which calls attachView to hand itself back, so the presenter exists before any view
 * callback uses it. onResume restarts the load and onPause cancels the presenter's work. Clicks,
 * cart changes and favorite toggles from the item section go to analytics and the presenter, and
 * the presenter calls back through the ItemAnaloguesView methods to show loading, items, errors or
 * the empty view.
 */
package com.quarovex.apteka366.analogues;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.quarovex.apteka366.BaseTitledFragment;
import com.quarovex.apteka366.R;
import com.quarovex.apteka366.analytics.Analytics;
import com.quarovex.apteka366.analytics.AnalyticsEvent;
import com.quarovex.apteka366.analytics.AnalyticsEvents;
import com.quarovex.apteka366.data.AppModule;
import com.quarovex.apteka366.data.DataRepository;
import com.quarovex.apteka366.home.PlaceholderSection;
import com.quarovex.apteka366.item_details.ItemDetailsSummaryFragment;
import com.quarovex.apteka366.items.ItemsSection;
import com.quarovex.apteka366.repository.model.Item;
import com.quarovex.apteka366.ui.GridSpacingDecoration;
import com.quarovex.apteka366.ui.SectionDividerDecoration;
import com.quarovex.apteka366.ui.sectionedadapter.SectionedAdapter;
import com.quarovex.apteka366.ui.sectionedadapter.StateSection;

import java.util.List;
import java.util.Objects;

/**
 * Screen listing the analogues of one item; the presenter is created in onCreate and registers
 * itself through attachView.
 */
public class ItemAnaloguesFragment extends BaseTitledFragment implements ItemAnaloguesView {

    @BindView(R.id.recycler_view) protected RecyclerView recyclerView;
    @BindView(R.id.empty_view) protected View emptyView;

    /**
     * Both sections outlive the view: onViewCreated builds them only while null, so their content
     * is reused when the view is rebuilt.
     */
    private StateSection stateSection;
    private ItemsSection itemsSection;

    /**
     * Set only through attachView during onCreate; lifecycle callbacks and click handlers use it
     * without a null check.
     */
    private ItemAnaloguesPresenter presenter;

    /**
     * The id is stored under "args_item_id", the key onCreate reads back.
     */
    public static ItemAnaloguesFragment newInstance(long itemId) {
        Bundle args = new Bundle();
        args.putLong("args_item_id", itemId);

        ItemAnaloguesFragment fragment = new ItemAnaloguesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_analogues_forms;
    }

    @Override
    public void onCreate(final @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireNonNull makes a fragment created without arguments fail here instead of loading
        // with a default id.
        long itemId = Objects.requireNonNull(getArguments()).getLong("args_item_id");
        DataRepository repository = AppModule.provideRepository(getActivity());
        // The instance is not kept here: the presenter constructor calls attachView, which is
        // what sets the presenter field.
        new ItemAnaloguesPresenterImpl(itemId, this, repository);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels the presenter's pending loads and favorite saves; the next onResume starts a new
        // load.
        presenter.unsubscribe();
    }

    @Override
    public void onResume() {
        super.onResume();
        // restart() loads the analogues again, so every resume triggers a fresh load.
        presenter.restart();
    }

    @Override
    public void onViewCreated(final @NonNull View view, final @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (stateSection == null) {
            stateSection = new StateSection.Builder()
                    .setMessage(getString(R.string.label_empty))
                    .setErrorActionText(getString(R.string.button_retry))
                    .setProgressMessage(getString(R.string.label_items_updating))
                    .setMatchHeight(true)
                    .build();
        }
        // A tap on the error action asks the presenter to load the same item again.
        stateSection.getErrorRetryClicks()
                .compose(bindToLifecycle())
                .subscribe(v -> presenter.reload());

        if (itemsSection == null) {
            itemsSection = new ItemsSection();
        }
        itemsSection.getItemClickSubject()
                .compose(bindToLifecycle())
                .subscribe(item -> {
                    Analytics.reportEvent(AnalyticsEvent.ITEM_CLICK);
                    openItemDetails(item);
                });
        itemsSection.getQuantityChanges()
                .compose(bindToLifecycle())
                .subscribe(itemBooleanPair -> {
                    // The quantity is read after the change, so a new quantity of 0 is reported as
                    // CART_REMOVE and, for example, 2 as CART_QUANTITY_CHANGE.
                    Analytics.reportEvent(itemBooleanPair.first.getQuantityInCart() > 0 ? AnalyticsEvent.CART_QUANTITY_CHANGE : AnalyticsEvent.CART_REMOVE);
                    handleCartUpdate(itemBooleanPair);
                });
        itemsSection.getCartChangeSubject()
                .compose(bindToLifecycle())
                .subscribe(itemBooleanPair -> {
                    Analytics.reportEvent(AnalyticsEvent.CART_BUTTON_CLICK);
                    handleCartUpdate(itemBooleanPair);
                });
        itemsSection.getFavoriteSubject()
                .compose(bindToLifecycle())
                .subscribe(item -> presenter.toggleFavorite(item));

        SectionedAdapter adapter = new SectionedAdapter();
        // The state section sits above the items, so loading and error rows appear before the
        // list.
        adapter.addSections(new PlaceholderSection(), stateSection, itemsSection);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Spacing comes from the base_8 dimension resolved in pixels for the current screen.
        recyclerView.addItemDecoration(new GridSpacingDecoration(getResources()
                .getDimensionPixelSize(R.dimen.base_8), 1));
        recyclerView.setAdapter(adapter);

        SectionDividerDecoration dividerDecoration = new SectionDividerDecoration(
                ContextCompat.getDrawable(getActivity(), R.drawable.divider),
                layoutManager.getOrientation(), true, true);
        // Dividers are drawn only between rows of the items section, not around the placeholder or
        // state rows.
        dividerDecoration.addSection(itemsSection);
        recyclerView.addItemDecoration(dividerDecoration);
    }

    @Override
    public void attachView(ItemAnaloguesPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setLoadingVisible(boolean visible) {
        // Passing false hides the state section whatever it was showing, including an error.
        if (visible) {
            stateSection.showLoading();
        } else {
            stateSection.hide();
        }
    }

    @Override
    public void showItems(List<Item> items) {
        // Restores the list if an earlier showEmpty hid it.
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        itemsSection.setItems(items);
    }

    @Override
    public void showError(String title, String message) {
        stateSection.showError(title, message);
    }

    @Override
    public void showEmpty() {
        // Only visibility changes here; the item section keeps whatever items it held.
        emptyView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    private void openItemDetails(Item item) {
        showFragmentOnTop(ItemDetailsSummaryFragment.newInstance(
                item.getId(), item.getName()));
    }

    /**
     * Called for both quantity changes and cart button clicks; the extra cart-change report is
     * sent only when the pair's flag is true, but the new quantity is always pushed to the
     * presenter.
     */
    private void handleCartUpdate(Pair<Item, Boolean> pair) {
        Item item = pair.first;

        if (pair.second) {
            AnalyticsEvents.reportCartChange("Catalog", AppModule.provideAppPrefs(requireActivity()).getUserId(), "", "",
                    item.getName(), item.getId(), item.getPrice(), item.getQuantityInCart());
        }
        presenter.updateQuantity(item.getId(), item.getQuantityInCart());
    }

    @Nullable
    @Override
    public CharSequence getTitleText(final @NonNull Context context, final int depth) {
        // No title text is supplied for this screen.
        return null;
    }
}
