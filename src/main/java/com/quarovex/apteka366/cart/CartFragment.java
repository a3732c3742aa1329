/*
 * Shows the shopping cart as one RecyclerView built from stacked sections: cart items, a summary,
 * a load/error state row, the checkout button, and a carousel of related items under a header. The
 * CartPresenterImpl made in createPresenter pushes data in through showItems, showSummary,
 * showMinSum and showRelatedItems. User actions in the sections (swipes, quantity changes,
 * add-to-cart, favourites, item clicks and checkout) flow back as Rx streams subscribed in
 * onViewCreated. These are forwarded either to the presenter or to navigation. The presenter is
 * stopped in onPause and restarted in onResume. Sections are kept in fields and created only when
 * null, so they and their data outlive a recreated view, while the subscriptions are rebuilt for
 * each view.
 */
package com.quarovex.apteka366.cart;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.snackbar.Snackbar;
import com.quarovex.apteka366.BaseTitledFragment;
import com.quarovex.apteka366.R;
import com.quarovex.apteka366.Presenter;
import com.quarovex.apteka366.PresenterProvider;
import com.quarovex.apteka366.analytics.Analytics;
import com.quarovex.apteka366.analytics.AnalyticsEvent;
import com.quarovex.apteka366.analytics.AnalyticsEvents;
import com.quarovex.apteka366.data.AppModule;
import com.quarovex.apteka366.home.CommonHeaderSection;
import com.quarovex.apteka366.home.PlaceholderSection;
import com.quarovex.apteka366.item_details.description.ItemDetailsFragment;
import com.quarovex.apteka366.items.ItemsSection;
import com.quarovex.apteka366.items_search.ItemsSearchFragment;
import com.quarovex.apteka366.order_check.OrderCheckFragment;
import com.quarovex.apteka366.repository.model.CartSummary;
import com.quarovex.apteka366.repository.model.Item;
import com.quarovex.apteka366.ui.IconViewHolder;
import com.quarovex.apteka366.ui.SectionDividerDecoration;
import com.quarovex.apteka366.ui.SwipeToDeleteCallback;
import com.quarovex.apteka366.ui.sectionedadapter.HorizontalCarouselSection;
import com.quarovex.apteka366.ui.sectionedadapter.SectionedAdapter;
import com.quarovex.apteka366.ui.sectionedadapter.StateSection;
import com.quarovex.apteka366.ui2.ErrorHandler;

import java.util.List;

import rx.Observable;

public class CartFragment extends BaseTitledFragment
        implements CartView, PresenterProvider {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.empty_view)
    View emptyView;

    /**
     * Null until onCreateOptionsMenu runs, which is why showItems checks it first.
     */
    MenuItem clearMenuItem;

    private StateSection stateSection;
    private CommonHeaderSection headerSection;
    private ItemsSection itemsSection;
    private SummarySection summarySection;
    private ButtonSection buttonSection;

    /**
     * Feeds the horizontal carousel at the bottom; its header is shown only when the list given to
     * showRelatedItems is non-empty.
     */
    private ItemsSection relatedItemsSection;

    CartPresenter presenter;

    public static CartFragment newInstance() {
        return new CartFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cart;
    }

    @Override
    public CharSequence getTitleText(Context context, int position) {
        return context.getString(R.string.label_cart);
    }

    @Override
    public void showRelatedItems(List<Item> relatedItems) {
        headerSection.setVisible(relatedItems != null && !relatedItems.isEmpty());
        relatedItemsSection.setItems(relatedItems);
    }

    @Override
    public void showItems(List<Item> items) {
        // items must not be null, since isEmpty is called on it; the clear action is shown only
        // for a non-empty cart.
        if(clearMenuItem != null)
            clearMenuItem.setVisible(!items.isEmpty());
        // setLoadingVisible reads itemsSection before the new list is set below, so its
        // matchHeight choice reflects the previous list.
        setLoadingVisible(false);
        itemsSection.setItems(items);
        // An empty list swaps the recycler for the empty view and hides the summary and button
        // sections.
        showEmptyState(items.isEmpty());
    }

    @Override
    public void showEmpty() {
    }

    @Override
    public void showSummary(CartSummary summary) {
        // Each summary from the presenter logs a cart view with the user id, counts and amount.
        // The same summary then goes to both the summary row and the button row, where
        // ButtonSection compares its amount with the minimum.
        AnalyticsEvents.logViewCart(AppModule.provideAppPrefs(requireActivity()).getUserId(),
                summary.getSkuQuantity(), summary.getQuantity(), summary.getAmount());
        summarySection.setItem(summary);
        buttonSection.setItem(summary);
    }

    @Override
    public void setLoadingVisible(boolean loadingVisible) {
        // The state row fills the whole height only while the cart list is empty, so a spinner or
        // error shown over existing items does not stretch.
        stateSection.setMatchHeight(itemsSection.getItems().isEmpty());
        if(loadingVisible)
            stateSection.showLoading();
        else stateSection.hide();
    }

    @Override
    public void showError(String error, String details) {
    }

    @Override
    public void showError(Throwable t) {
        // The message and the error name from ErrorHandler go into the state row; retry clicks on
        // that row are wired to presenter.restart in onViewCreated.
        String message = ErrorHandler.getErrorMessage(getContext(), t);
        String action = ErrorHandler.getErrorName(t);
        stateSection.showError(message, action);
    }

    /**
     * Bound by CartFragment_ViewBinding to the catalog view's click, and also called when the
     * checkout button is pressed below the minimum amount.
     */
    @OnClick
    public void goCatalog() {
        Analytics.reportEvent(AnalyticsEvent.GO_CATALOG);
        setNavigationMode(R.id.nav_catalog);
    }

    /**
     * Bound to the search view's click; opens search on top of the cart.
     */
    @OnClick
    public void goSearch() {
        Analytics.reportEvent(AnalyticsEvent.GO_SEARCH);
        showFragmentOnTop(ItemsSearchFragment.newInstance());
    }

    @Override
    public void attachView(CartPresenter cartPresenter) {
        presenter = cartPresenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the clear action never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.cart_menu, menu);
        clearMenuItem = menu.findItem(R.id.action_clear);
        // The clear action starts visible only for a non-empty cart list; showItems keeps it in
        // step afterwards.
        clearMenuItem.setVisible(itemsSection.getItems() != null && !itemsSection.getItems().isEmpty());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Clearing asks for confirmation first: only Yes calls presenter.clearCart, while No just
        // closes the dialog. The event is passed on to super in every case.
        if(item.getItemId() == R.id.action_clear) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
            alertDialog.setMessage(R.string.text_clear_cart_dialog);
            alertDialog.setPositiveButton(getString(R.string.button_yes), (dialog, which) ->
                    presenter.clearCart());
            alertDialog.setNegativeButton(getString(R.string.button_no), (dialog, which) ->
                    dialog.cancel());
            alertDialog.show();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with restart in onResume, so the presenter is told to stop its work whenever the
        // fragment leaves the foreground.
        presenter.unsubscribe();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming starts or retries the load via restart, and error retry uses the same call.
        presenter.restart();
        Analytics.logFirebaseEvent("экран_Корзина");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The recycler starts visible and the empty view hidden until the first showItems decides
        // otherwise.
        recyclerView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);

        // Each section is created once per fragment instance and reused when the view is
        // recreated. The subscriptions below are made anew for each view and composed with
        // bindToLifecycle.
        if(stateSection == null) {
            StateSection.Builder builder = new StateSection.Builder();
            builder.setErrorActionText(getString(R.string.button_retry));
            builder.setProgressMessage(getString(R.string.label_items_updating));
            builder.setMatchHeight(true);
            stateSection = builder.build();
        }
        stateSection.getErrorRetryClicks().compose(bindToLifecycle())
                .subscribe(v -> presenter.restart());

        if(itemsSection == null)
            itemsSection = new ItemsSection();
        itemsSection.getSwipeSubject().compose(bindToLifecycle()).subscribe(item -> {
            Snackbar snackbar = Snackbar.make(view, "Товар удален", Snackbar.LENGTH_LONG);
            // A one-element array lets the undo lambda set a flag that UndoSnackbarCallback also
            // holds, together with the swiped item. Undo puts the pending item back into
            // itemsSection.
            final boolean[] restoreClicked = {false};
            snackbar.setAction("Отменить", v -> {
                itemsSection.restorePendingItem();
                restoreClicked[0] = true;
            });
            snackbar.addCallback(new UndoSnackbarCallback(this, restoreClicked, item));
            snackbar.show();
        });

        if(summarySection == null) {
            summarySection = new SummarySection();
            summarySection.setVisible(false);
        }

        if(buttonSection == null) {
            buttonSection = new ButtonSection();
            buttonSection.setVisible(false);
        }
        // The Boolean comes from ButtonSection and is true when the cart amount reached the
        // minimum at click time. A false value sends the user to the catalog instead of checkout.
        buttonSection.getCheckoutClicks().compose(bindToLifecycle()).subscribe(enoughAmount -> {
            if(enoughAmount)
                goCheckout();
            else goCatalog();
        });

        if(headerSection == null) {
            headerSection = new CommonHeaderSection(getString(R.string.label_cart_related_header), false);
            headerSection.setVisible(false);
        }

        if(relatedItemsSection == null)
            relatedItemsSection = new ItemsSection(0);
        // Related items use the same ItemsSection type, so the click, quantity, cart and favourite
        // streams of both sections are merged and handled alike.
        Observable.merge(itemsSection.getItemClickSubject(), relatedItemsSection.getItemClickSubject())
                .compose(bindToLifecycle())
                .subscribe(item -> {
                    AnalyticsEvents.logViewProduct("Basket", "", "", item.getName(),
                            item.getId(), item.getPrice());
                    showFragmentOnTop(ItemDetailsFragment.newInstance(item.getId()));
                });
        Observable.merge(itemsSection.getQuantityChanges(), relatedItemsSection.getQuantityChanges())
                .compose(bindToLifecycle())
                .subscribe(pair -> {
                    // A quantity above 0 counts as a change and 0 as a removal from the cart; both
                    // paths then go through trackAndUpdateQuantity.
                    Analytics.reportEvent(pair.first.getQuantityInCart() > 0 ? AnalyticsEvent.CHANGE_QUANTITY :
                            AnalyticsEvent.REMOVE_FROM_CART);
                    trackAndUpdateQuantity(pair);
                });
        Observable.merge(itemsSection.getCartChangeSubject(), relatedItemsSection.getCartChangeSubject())
                .compose(bindToLifecycle())
                .subscribe(pair -> {
                    Analytics.reportEvent(AnalyticsEvent.ADD_TO_CART);
                    trackAndUpdateQuantity(pair);
                });
        Observable.merge(itemsSection.getFavoriteSubject(), relatedItemsSection.getFavoriteSubject())
                .compose(bindToLifecycle())
                .subscribe(item2 -> presenter.toggleFavorite(item2));

        SectionedAdapter adapter = new SectionedAdapter();
        // Sections appear in this order: placeholder, cart items, summary, state row, button,
        // related header, then the carousel, so the state row sits just below the summary.
        adapter.addSections(new PlaceholderSection(),
                itemsSection,
                summarySection,
                stateSection,
                buttonSection,
                headerSection,
                new HorizontalCarouselSection(false, false, false, relatedItemsSection)
        );
        new IconViewHolder(emptyView).setIconResource(R.drawable.empty_basket);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);

        Drawable separator = androidx.core.content.ContextCompat.getDrawable(requireActivity(), R.drawable.divider);
        SectionDividerDecoration dividerDecoration = new SectionDividerDecoration(separator,
                layoutManager.getOrientation(), true, true);
        // Only cart item rows get dividers, not the summary, button or carousel.
        dividerDecoration.addSection(itemsSection);
        recyclerView.addItemDecoration(dividerDecoration);
        
        // Swipe gestures are handled by SwipeToDeleteCallback for the rows of itemsSection only.
        new ItemTouchHelper(new SwipeToDeleteCallback(getActivity(), adapter, itemsSection)).attachToRecyclerView(recyclerView);
    }

    private void trackAndUpdateQuantity(Pair<Item, Boolean> pair) {
        Item item = pair.first;
        // Add-to-cart analytics are logged only when the pair's Boolean is true. The presenter
        // gets the new quantity in every case, including 0 after a removal.
        if(pair.second) {
            AnalyticsEvents.logAddToCart("Basket",
                    AppModule.provideAppPrefs(requireActivity()).getUserId(), "", "", item.getName(),
                    item.getId(), item.getPrice(), item.getQuantityInCart());
        }
        presenter.updateQuantity(item.getId(), item.getQuantityInCart());
    }

    public void goCheckout() {
        Analytics.reportEvent(AnalyticsEvent.CHECKOUT);
        CartSummary cartSummary = summarySection.getItem();
        // The pharmacy view is logged only once a summary has arrived; checkout opens either way.
        if(cartSummary != null)
            AnalyticsEvents.logViewPharmacy(
                    AppModule.provideAppPrefs(requireActivity()).getUserId(), cartSummary.getSkuQuantity(),
                    cartSummary.getQuantity(), cartSummary.getAmount());
        showFragmentOnTop(OrderCheckFragment.newInstance());
    }

    private void showEmptyState(boolean state) {
        // true shows the empty view and hides the list, summary and button, and false does the
        // reverse.
        recyclerView.setVisibility(state ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(state ? View.VISIBLE : View.GONE);
        summarySection.setVisible(!state);
        buttonSection.setVisible(!state);
    }

    @Override
    public void showMinSum(double minSum) {
        // One minimum drives both the summary row and the button's enough/not-enough check;
        // ButtonSection calls reset when it changes.
        summarySection.setMinSum(minSum);
        buttonSection.setMinAmount(minSum);
    }

    @Override
    public Presenter createPresenter(Context context) {
        return new CartPresenterImpl(this, AppModule.provideRepository(context));
    }
}
