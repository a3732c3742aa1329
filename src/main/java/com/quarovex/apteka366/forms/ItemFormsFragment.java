/*
 * Shows the forms of one item, whose id comes from the fragment arguments, in a sectioned
 * RecyclerView with a state section for loading, empty and error above the item rows. onCreate
 * builds ItemFormsPresenterImpl, and that constructor hands the presenter back through attachView.
 * After that, onResume asks the presenter to restart loading and onPause asks it to unsubscribe.
 * The presenter pushes results back through showItems, showEmpty, setLoadingVisible and showError.
 * Clicks on the items section go to analytics, then to the details screen or the presenter.
 */
package com.quarovex.apteka366.forms;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;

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
import com.quarovex.apteka366.home.PlaceholderSection;
import com.quarovex.apteka366.item_details.ItemDetailsSummaryFragment;
import com.quarovex.apteka366.items.ItemsSection;
import com.quarovex.apteka366.repository.model.Item;
import com.quarovex.apteka366.ui.GridSpacingDecoration;
import com.quarovex.apteka366.ui.SectionDividerDecoration;
import com.quarovex.apteka366.ui.sectionedadapter.SectionedAdapter;
import com.quarovex.apteka366.ui.sectionedadapter.StateSection;

import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */

public class ItemFormsFragment extends BaseTitledFragment implements ItemFormsView {

    /**
     * Set by ItemFormsFragment_ViewBinding from R.id.recycler_view and reset to null on unbind.
     */
    @BindView(R.id.recycler_view) protected RecyclerView recyclerView;

    /**
     * Both sections are kept in fields so that a later onViewCreated on the same fragment reuses
     * them and the data they already hold.
     */
    private StateSection stateSection;
    private ItemsSection itemsSection;
    /**
     * Assigned by the presenter's own constructor during onCreate; the lifecycle callbacks and
     * click handlers below all assume it is non-null by then.
     */
    private ItemFormsPresenter presenter;

    public ItemFormsFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the item id and title under the keys that onCreate and getTitleText read, so the
     * fragment should be built through here.
     */
    public static ItemFormsFragment newInstance(long itemId, String title) {
        Bundle args = new Bundle();
        args.putLong("args_item_id", itemId);
        args.putString("args_title", title);

        ItemFormsFragment fragment = new ItemFormsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Pair.first is the changed item carrying its new cart quantity. When Pair.second is true, an
     * add-to-cart analytics event with its name, id, price and quantity is logged first. The
     * quantity is saved through the presenter in both cases.
     */
    private void updateCart(Pair<Item, Boolean> products) {

        Item product = products.first;

        if (products.second) {
            String catalog = "Catalog";
            String affiliation = AppModule.provideAppPrefs(requireActivity()).getUserId();
            String coupon = "";
            String listName = "";
            String name = product.getName();
            long id = product.getId();
            double price = product.getPrice();
            int quantity = product.getQuantityInCart();
            AnalyticsEvents.logAddToCart(catalog, affiliation, coupon, listName, name, id, price, quantity);
        }

        // Update product quantity in cart
        presenter.updateQuantity(product.getId(), product.getQuantityInCart());
    }

    /**
     * Opens the item's summary screen on top, keyed by the item's id and name.
     */
    private void openItemDetails(Item item) {
        showFragmentOnTop(ItemDetailsSummaryFragment.newInstance(item.getId(), item.getName()));
    }

    @Override
    public CharSequence getTitleText(Context context, int position) {
        // Uses the title passed to newInstance; without an args_title key it falls back to the
        // generic forms title string.
        Bundle args = getArguments();
        if (args != null && args.containsKey("args_title")) {
            return args.getString("args_title");
        }
        return context.getString(R.string.title_forms);
    }

    @Override
    public void showItems(List<Item> items) {
        itemsSection.setItems(items);
    }

    @Override
    public void showEmpty() {
        stateSection.showEmpty();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_analogues_forms;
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
    public void attachView(ItemFormsPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showError(String errorMessage, String errorAction) {
        stateSection.showError(errorMessage, errorAction);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The arguments set by newInstance are required here; if args_item_id were absent, getLong
        // would return 0.
        Bundle args = getArguments();
        assert args != null;
        long itemId = args.getLong("args_item_id");

        // The presenter attaches itself to this view
        new ItemFormsPresenterImpl(itemId, this, AppModule.provideRepository(getActivity()));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the presenter's tracked streams while the fragment is paused; onResume starts a
        // fresh load.
        presenter.unsubscribe();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts a load every time the fragment resumes, including the first time after onCreate.
        presenter.restart();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The section is built only on the first view creation; later calls keep the existing
        // instance.
        if (stateSection == null) {
            stateSection = new StateSection.Builder()
                    .setMessage(getString(R.string.label_empty))
                    .setErrorActionText(getString(R.string.button_retry))
                    .setProgressMessage(getString(R.string.label_items_updating))
                    .setMatchHeight(true)
                    .build();
        }

        // Retry on the error state asks for a reload. This and the following subscriptions are
        // made again on each onViewCreated, so each is passed through bindToLifecycle from the
        // base class.
        stateSection.getErrorRetryClicks().compose(bindToLifecycle()).subscribe(click -> presenter.reload());

        if (itemsSection == null) {
            itemsSection = new ItemsSection();
        }

        // Item taps report OPEN_ITEM and then open the details screen.
        itemsSection.getItemClickSubject().compose(bindToLifecycle()).subscribe(item -> {
            Analytics.reportEvent(AnalyticsEvent.OPEN_ITEM);
            openItemDetails(item);
        });
        // Reports CHANGE_CART_QUANTITY while the new quantity is above zero, otherwise
        // REMOVE_FROM_CART, then saves it. For example, 3 reports a change and 0 reports a
        // removal.
        itemsSection.getQuantityChanges().compose(bindToLifecycle()).subscribe(products -> {
            Analytics.reportEvent(products.first.getQuantityInCart() > 0
                    ? AnalyticsEvent.CHANGE_CART_QUANTITY : AnalyticsEvent.REMOVE_FROM_CART);
            updateCart(products);
        });
        // Add-to-cart taps report ADD_TO_CART and then share the same cart update path.
        itemsSection.getCartChangeSubject().compose(bindToLifecycle()).subscribe(products -> {
            Analytics.reportEvent(AnalyticsEvent.ADD_TO_CART);
            updateCart(products);
        });
        // The favorite toggle passes the item to the presenter unchanged.
        itemsSection.getFavoriteSubject().compose(bindToLifecycle()).subscribe(item -> presenter.toggleFavorite(item));

        SectionedAdapter adapter = new SectionedAdapter();
        // The order of the sections is the display order: placeholder, then state, then items.
        adapter.addSections(new PlaceholderSection(), stateSection, itemsSection);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The spacing is the base_8 dimension converted to pixels.
        int space = getResources().getDimensionPixelSize(R.dimen.base_8);
        recyclerView.addItemDecoration(new GridSpacingDecoration(space, 1));

        recyclerView.setAdapter(adapter);

        Drawable divider = androidx.core.content.ContextCompat.getDrawable(getActivity(), R.drawable.divider);
        // The divider follows the layout manager's orientation and is drawn only around rows of
        // the items section, which is the one section registered with it.
        SectionDividerDecoration dividerDecoration = new SectionDividerDecoration(divider, layoutManager.getOrientation(), true, true);
        dividerDecoration.addSection(itemsSection);
        recyclerView.addItemDecoration(dividerDecoration);
    }
}
