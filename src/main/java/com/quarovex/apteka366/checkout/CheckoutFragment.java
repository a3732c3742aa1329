/*
 * Builds the checkout screen as one RecyclerView of sections: cart items, totals, promocode, the
 * chosen store, client contact fields and a checkout button. The cart and the mode come from the
 * arguments, and createPresenter builds a CheckoutPresenterImpl for that cart's store. The
 * presenter answers through the view methods (showStore, showClient, showPromocodeApplied,
 * showOrder and the error dialogs). onViewCreated routes section events outward: a store click
 * opens StoreChooseActivity, and promocode and checkout clicks go to the presenter. Client fields
 * are copied out on pause and saved with a per-screen uuid, so they survive recreation and every
 * createOrder call from one screen carries the same uuid.
 */
package com.quarovex.apteka366.checkout;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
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
import com.quarovex.apteka366.home.CommonHeaderSection;
import com.quarovex.apteka366.home.PlaceholderSection;
import com.quarovex.apteka366.order_details.OrderDetailsFragment;
import com.quarovex.apteka366.rx.DialogObservables;
import com.quarovex.apteka366.repository.model.Order;
import com.quarovex.apteka366.repository.model.OrderCheckStore;
import com.quarovex.apteka366.repository.model.Store;
import com.quarovex.apteka366.stores.StoreChooseActivity;
import com.quarovex.apteka366.ui.SectionDividerDecoration;
import com.quarovex.apteka366.ui.sectionedadapter.SectionedAdapter;
import com.quarovex.apteka366.ui2.ErrorHandler;
import com.quarovex.apteka366.ui2.ViewUtils;
import com.quarovex.apteka366.web.WebFragment;

import java.util.UUID;

import rx.Observable;

public class CheckoutFragment extends BaseTitledFragment implements CheckoutView, PresenterProvider {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * Sections are created only when null in onViewCreated, so a recreated view reuses the same
     * instances and the items they already hold.
     */
    private CheckoutStoreSection storeSection;
    private CheckoutItemsSection itemsSection;
    private SummarySection summarySection;
    private PromocodeSection promocodeSection;
    private CheckoutClientSection clientSection;
    private ButtonSection buttonSection;

    /**
     * Checked cart from the arguments; its cart id and items feed promocode requests and order
     * creation.
     */
    private OrderCheckStore store;

    /**
     * Set by showPromocodeApplied from the latest cart and reused by the confirm-order analytics
     * in showOrder.
     */
    String cartId;

    private CheckoutPresenter presenter;
    /**
     * 0 sends "reserve" to the presenter, and any other value sends "online".
     */
    private int mode;
    /**
     * Made once for a new screen and restored from saved state, so repeated createOrder calls from
     * this screen share it.
     */
    private String uuid;

    /**
     * Snapshot of the client fields taken in onPause; null until the first pause. While any of
     * them is non-null, showClient leaves the fields alone.
     */
    private String name = null;
    private String email = null;
    private String phone = null;
    /**
     * Set by showOrder; it stops onPause from reporting a cancelled checkout.
     */
    boolean orderPlaced = false;

    /**
     * Counts from the last showPromocodeApplied, reused when logging the confirmed order.
     */
    int itemCount = 0;
    int itemsQuantity = 0;

    /**
     * "store" is the checked cart and is read again in onCreate and createPresenter. "mode" 0
     * means a reserve order and any other value an online one. "look" is only passed on to
     * analytics.
     */
    public static CheckoutFragment newInstance(OrderCheckStore store, int mode, String look) {
        CheckoutFragment fragment = new CheckoutFragment();
        Bundle args = new Bundle();
        args.putSerializable("store", store);
        args.putInt("mode", mode);
        args.putString("look", look);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_checkout;
    }

    /**
     * Sets the root's bottom margin to the status bar height plus 70dp when there is a status bar,
     * and to 0 otherwise; for example, a 24px bar gives 24px plus the pixel size of 70dp.
     */
    @Override
    protected void onStatusBarChanged(int statusBarHeight) {
        super.onStatusBarChanged(statusBarHeight);
        // dpToPx needs a context, so nothing is done while detached.
        if (getContext() == null) return;
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getView().getLayoutParams();
        if (statusBarHeight != 0) {
            lp.setMargins(lp.leftMargin, lp.topMargin, lp.rightMargin,
                    statusBarHeight + ViewUtils.dpToPx(70.0F, getContext()));
        } else {
            lp.setMargins(lp.leftMargin, lp.topMargin, lp.rightMargin, statusBarHeight);
        }
        getView().setLayoutParams(lp);
    }

    @Override
    public void setLoading(boolean loading) {
        toggleProgress(loading);
    }

    @Override
    public void showStore(Store store) {
        storeSection.setItem(store);
    }

    /**
     * Runs at the end of onViewCreated with the argument cart and again with each cart the
     * presenter sends back. It refreshes the counts, logs a pharmacy choice each time, and refills
     * the items, summary and promocode sections.
     */
    @Override
    public void showPromocodeApplied(OrderCheckStore store) {
        cartId = store.getCartId();
        itemCount = store.getItems().size();
        itemsQuantity = store.getItemsQuantity();

        AnalyticsEvents.logChosePharmacy(cartId, itemCount, store.getItemsQuantity(), store.getRenuve(),
                store.getStoreAddress(), requireArguments().getString("look"), true);

        itemsSection.setItems(store.getItems());
        summarySection.setItem(store);
        promocodeSection.setItem(store.getPromocode());
    }

    @Override
    public void showClient(CheckoutClientSection.ClientData client) {
        // Prefill fields only if no client data has been kept yet.
        boolean prefill = name == null && email == null && phone == null;
        if (prefill) {
            clientSection.setItem(client);
            buttonSection.setCanCheckout(true);
        }
        // Runs on every call: the phone field is editable only when the presenter reports an
        // unregistered client.
        clientSection.setPhoneEnabled(!presenter.isRegisteredClient());
    }

    @Override
    public void showOrder(Order order) {
        // Set before navigating, so an onPause that follows is not reported as a cancelled
        // checkout.
        orderPlaced = true;

        AnalyticsEvents.logConfirmOrder(cartId, itemCount, itemsQuantity, order.getTotalAmount(),
                storeSection.getItem().getAddress(), requireArguments().getString("look"), true);

        Analytics.reportRevenue(order.getTotalAmount());
        showFragment(OrderDetailsFragment.newInstance(order.getId(), order.getStoreId(), true), true);
    }

    @Override
    public void showOrderError(Throwable throwable) {
        ErrorHandler.showErrorDialogOnDismiss(getActivity(), throwable, di -> {
        });
    }

    @Override
    public void attachView(CheckoutPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showLoadError(Throwable throwable) {
        ErrorHandler.showErrorDialogOnDismiss(getActivity(), throwable, di -> {
        });
    }

    /**
     * Arguments are read on every creation. Saved state restores the uuid and the client snapshot,
     * which onViewCreated later puts back into the client section.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mode = requireArguments().getInt("mode");
        store = (OrderCheckStore) requireArguments().getSerializable("store");
        if (savedInstanceState == null) {
            uuid = UUID.randomUUID().toString();
        } else {
            uuid = savedInstanceState.getString("uuid");
            name = savedInstanceState.getString("name");
            email = savedInstanceState.getString("email");
            phone = savedInstanceState.getString("phone");
            if (savedInstanceState.getString("promo") != null) {
                promocodeSection.setItem(savedInstanceState.getString("promo"));
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_checkout, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_info) {
            // The info item opens WebFragment 0 above this screen, and the event still goes on to
            // super.
            showFragmentOnTop(WebFragment.newInstance(0));
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The fields are copied out before the presenter is unsubscribed. onViewCreated refills the
     * client section from this copy, and onSaveInstanceState saves it.
     */
    @Override
    public void onPause() {
        if (!orderPlaced) {
            Analytics.reportEvent(AnalyticsEvent.CHECKOUT_CANCELLED);
        }
        // The keyboard is hidden from whichever view holds focus; with no focused view there is
        // nothing to hide.
        View focus = getActivity().getCurrentFocus();
        if (focus != null) {
            ViewUtils.hideSoftInput(getActivity(), focus);
        }
        super.onPause();
        name = clientSection.getName();
        email = clientSection.getEmail();
        phone = clientSection.getPhone();
        presenter.unsubscribe();
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.logFirebaseEvent("экран_ОформлениеЗаказа");
    }

    /**
     * StoreChooseActivity answers the change-store request 301 with result 101 and the chosen store
     * in "extra_store"; the order is then placed at that store.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other requests, cancellations and empty results are left to super.
        if (requestCode == 301 && resultCode == 101 && data != null) {
            showStore(data.getParcelableExtra("extra_store"));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the onPause snapshot, not what is in the fields at this moment.
        outState.putString("uuid", uuid);
        outState.putString("name", name);
        outState.putString("email", email);
        outState.putString("phone", phone);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (storeSection == null) storeSection = new CheckoutStoreSection();
        // The change-store button emits null; only the event matters, and it opens the store
        // chooser with request 301, whose answer arrives in onActivityResult.
        storeSection.getStoreClicks()
                .compose(bindToLifecycle())
                .subscribe(s -> {
                    StoreChooseActivity.startForResult(this, 301);
                });
        if (clientSection == null) clientSection = new CheckoutClientSection();
        // On a fresh screen all three values are null, so the fields start empty until showClient
        // prefills them.
        clientSection.setItem(new CheckoutClientSection.ClientData(name, email, phone));
        // Each pair holds a view and an adapter position: the list scrolls there first so the view
        // is in place to take focus.
        clientSection.getFocusSubject().subscribe(pair -> {
            recyclerView.scrollToPosition(pair.second);
            pair.first.requestFocus();
        });
        clientSection.getValiditySubject()
                .compose(bindToLifecycle())
                .subscribe(res -> {
                    // The checkout button is enabled only while the client section reports valid
                    // input.
                    buttonSection.setCanCheckout(res);
                });
        if (itemsSection == null) itemsSection = new CheckoutItemsSection();
        if (summarySection == null) summarySection = new SummarySection();
        if (promocodeSection == null) promocodeSection = new PromocodeSection();
        promocodeSection.getPromocodeClicks()
                .compose(bindToLifecycle())
                .subscribe(s -> {
                    // Applies the entered code to the argument cart; the presenter answers through
                    // showPromocodeApplied.
                    presenter.applyPromocode(s, store, (mode == 0) ? "reserve" : "online");
                });
        if (buttonSection == null) buttonSection = new ButtonSection();
        buttonSection.getClickSubject()
                .compose(bindToLifecycle())
                .flatMap(a -> {
                    clientSection.clearErrors();
                    if (storeSection.getItem() == null) {
                        recyclerView.smoothScrollToPosition(0);
                        return DialogObservables.showMessageResValue(getActivity(), R.string.label_set_store, false);
                    } else {
                        return Observable.just(true);
                    }
                })
                .filter(Boolean::valueOf)
                .map(a -> clientSection.validateName()).filter(Boolean::valueOf)
                .map(a -> clientSection.validateEmail()).filter(Boolean::valueOf)
                .map(a -> clientSection.validatePhone()).filter(Boolean::valueOf)
                .subscribe(a1 -> {
                    ViewUtils.hideKeyboard(getActivity());
                    // The order goes to the chosen store's city and id with this screen's uuid,
                    // the client fields, the listed items, the cart id and the mode string.
                    presenter.createOrder(storeSection.getItem().getCityId(), storeSection.getItem().getId(),
                            uuid, "",
                            clientSection.getName(), clientSection.getPhone(), clientSection.getEmail(),
                            itemsSection.getItems(), store.getCartId(), (mode == 0) ? "reserve" : "online"
                    );
                });

        // Layout.
        SectionedAdapter adapter = new SectionedAdapter();
        adapter.addSections(
                new PlaceholderSection(), new CommonHeaderSection(getString(R.string.items_list_label), false), itemsSection,
                summarySection,
                new PlaceholderSection(true),
                new PlaceholderSection(true), promocodeSection,
                new CommonHeaderSection(getString(R.string.label_delivery), false), storeSection,
                new CommonHeaderSection(getString(R.string.label_contact), false), clientSection,
                buttonSection
        );
        // Focused children must not scroll the list on their own.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity()) {
            // Both overloads return false, so a field gaining focus never scrolls the list; the
            // focus subject does the scrolling instead.
            @Override
            public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate) {
                return false;
            }

            @Override
            public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate, boolean focusedChildVisible) {
                return false;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        SectionDividerDecoration divider = new SectionDividerDecoration(
                ContextCompat.getDrawable(requireActivity(), R.drawable.divider), layoutManager.getOrientation(), false, true);
        // Only rows of the items section get dividers.
        divider.addSection(itemsSection);
        recyclerView.addItemDecoration(divider);
        recyclerView.setAdapter(adapter);

        // This relies on attachView having already set the presenter. The argument cart is shown
        // at once, without waiting for the presenter.
        presenter.restart();
        showPromocodeApplied(store);
    }

    @Override
    public Presenter createPresenter(Context context) {
        // The presenter is bound to the store id of the checked cart from the arguments.
        OrderCheckStore store = (OrderCheckStore) requireArguments().getSerializable("store");
        return new CheckoutPresenterImpl(store.getStoreId(), this,
                AppModule.provideRepository(context),
                AppModule.provideAppPrefs(context));
    }

    @Override
    public CharSequence getTitleText(Context context, int chromeMode) {
        return context.getString(R.string.label_checkout);
    }
}
