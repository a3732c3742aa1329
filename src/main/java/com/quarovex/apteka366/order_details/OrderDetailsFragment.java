package com.quarovex.apteka366.order_details;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.android.material.snackbar.Snackbar;
import com.quarovex.apteka366.BaseTitledFragment;
import com.quarovex.apteka366.R;
import com.quarovex.apteka366.Presenter;
import com.quarovex.apteka366.PresenterProvider;
import com.quarovex.apteka366.analytics.Analytics;
import com.quarovex.apteka366.cancel_order.CancelOrderFragment;
import com.quarovex.apteka366.data.AppModule;
import com.quarovex.apteka366.home.CommonHeaderSection;
import com.quarovex.apteka366.home.PlaceholderSection;
import com.quarovex.apteka366.item_details.ItemDetailsSummaryFragment;
import com.quarovex.apteka366.repository.model.Order;
import com.quarovex.apteka366.repository.model.OrderItem;
import com.quarovex.apteka366.repository.model.Store;
import com.quarovex.apteka366.ui.SectionDividerDecoration;
import com.quarovex.apteka366.ui.sectionedadapter.SectionedAdapter;

import java.util.List;

/**
 * Order details screen. It builds the sectioned list and routes section events to the presenter or
 * to new fragments.
 */
public class OrderDetailsFragment extends BaseTitledFragment implements OrderDetailsView, PresenterProvider {

    private static final String ARGS_ORDER_ID = "args_order_id";
    private static final String ARGS_DISPLAY_ORDER_ID = "args_display_order_id";
    private static final String ARGS_STORE_ID = "args_store_id";
    private static final String ARGS_AFTER_CHECKOUT = "args_after_checkout";

    @BindView(R.id.recyclerView) RecyclerView recyclerView;

    private OrderDetailsPresenter presenter;
    private boolean afterCheckout;

    private TitleSection titleSection;
    private HeaderSection headerSection;
    private ClientSection clientSection;
    private StoreSection storeSection;
    private ItemsSection itemsSection;
    private FooterSection footerSection;
    private ButtonSection buttonSection;

    /**
     * Starts true and is set back to true on each repeat tap, so only the first availability
     * result after a tap shows a message.
     */
    private boolean showRepeatMessage = true;

    public static OrderDetailsFragment newInstance(long orderId, long storeId, boolean afterCheckout) {
        Bundle args = new Bundle();
        args.putLong(ARGS_ORDER_ID, orderId);
        args.putLong(ARGS_STORE_ID, storeId);
        args.putBoolean(ARGS_AFTER_CHECKOUT, afterCheckout);
        OrderDetailsFragment fragment = new OrderDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The display id set here is only used for the cancel screen; newInstance leaves it unset, so
     * the cancel screen receives null.
     */
    public static OrderDetailsFragment newInstanceWithDisplayId(long orderId, String displayId, long storeId) {
        Bundle args = new Bundle();
        args.putLong(ARGS_ORDER_ID, orderId);
        args.putString(ARGS_DISPLAY_ORDER_ID, displayId);
        args.putLong(ARGS_STORE_ID, storeId);
        OrderDetailsFragment fragment = new OrderDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public CharSequence getTitleText(Context context, int requestCode) {
        Bundle args = getArguments();
        // Missing arguments count as not after checkout.
        boolean afterCheckout = args != null && args.getBoolean(ARGS_AFTER_CHECKOUT, false);

        return context.getString(afterCheckout ? R.string.title_order_details_after_checkout : R.string.title_order_details);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.order_detail_fragment;
    }

    @Override
    public void attachView(OrderDetailsPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showOrder(Order order) {
        // The store and the items are not set here; they come through showStore and showItems.
        titleSection.setItem(order);
        headerSection.setItem(order);
        clientSection.setItem(order);
        footerSection.setItem(order);
        buttonSection.setItem(order);
    }

    @Override
    public void showStore(Store store) {
        storeSection.setItem(store);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Read once at creation and used when building the list, so it decides which sections
            // exist.
            afterCheckout = args.getBoolean(ARGS_AFTER_CHECKOUT, false);
        }
    }

    @Override
    public Presenter createPresenter(Context context) {
        // Missing arguments give order id and store id 0.
        return new OrderDetailsPresenterImpl(
                getArguments() != null ? getArguments().getLong(ARGS_ORDER_ID) : 0,
                getArguments() != null ? getArguments().getLong(ARGS_STORE_ID) : 0,
                this,
                AppModule.provideRepository(context));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Presenter work is tied to the resumed state: it unsubscribes on pause and restarts
        // on resume.
        presenter.unsubscribe();
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.logFirebaseEvent("\u044d\u043a\u0440\u0430\u043d_\u0414\u0435\u0442\u0430\u043b\u0438\u0417\u0430\u043a\u0430\u0437\u0430");
        presenter.restart();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Sections are kept across view recreation, so their data survives; only missing ones are
        // created.
        if (titleSection == null) {
            titleSection = new TitleSection();

        }

        if (headerSection == null) {
            headerSection = new HeaderSection();
        }

        if (itemsSection == null) {
            itemsSection = new ItemsSection();
        }
        // Subscriptions are made on every view creation and bound to the lifecycle, so the
        // previous ones end when it does.
        itemsSection.getItemSubject().compose(bindToLifecycle()).subscribe(orderItem -> {
            showFragmentOnTop(ItemDetailsSummaryFragment.newInstance(orderItem.getItemId(), orderItem.getItemName()));
        });

        if (clientSection == null) {
            clientSection = new ClientSection();
        }

        if (storeSection == null) {
            storeSection = new StoreSection();
        }

        if (footerSection == null) {
            footerSection = new FooterSection();
        }

        if (buttonSection == null) {
            buttonSection = new ButtonSection();
        }
        buttonSection.getRepeatSubject().compose(bindToLifecycle()).subscribe(aVoid -> {
            // Re-arms the snackbar before the availability check, whose result arrives in
            // showAvailability.
            showRepeatMessage = true;
            presenter.checkItemsAvailable();
        });
        buttonSection.getCancelSubject().compose(bindToLifecycle()).subscribe(aVoid -> {
            showFragmentOnTop(CancelOrderFragment.newInstance(
                    getArguments() != null ? getArguments().getLong(ARGS_ORDER_ID) : 0,
                    getArguments() != null ? getArguments().getString(ARGS_DISPLAY_ORDER_ID) : ""));
        });

        SectionedAdapter adapter = new SectionedAdapter();
        // After checkout the list shows a thanks title and contact details. The items, footer and
        // buttons appear only when this flag is false.
        if (afterCheckout) {
            adapter.addSections(new CommonHeaderSection(getString(R.string.label_thanks_for_order), false), titleSection);
        }
        adapter.addSections(new PlaceholderSection(), headerSection);
        if (afterCheckout) {
            adapter.addSections(new CommonHeaderSection(getString(R.string.label_contact), false), clientSection);
        }
        adapter.addSections(new CommonHeaderSection(getString(R.string.label_delivery), false), storeSection);
        if (!afterCheckout) {
            adapter.addSections(new PlaceholderSection(true), new CommonHeaderSection(getString(R.string.items_list_label), false), itemsSection, footerSection, buttonSection);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        SectionDividerDecoration itemDecoration =
                new SectionDividerDecoration(ContextCompat.getDrawable(getActivity(),R.drawable.divider),
                        layoutManager.getOrientation(), false, true);
        // Only the items section gets dividers from this decoration.
        itemDecoration.addSection(itemsSection);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showItems(List<OrderItem> items) {
        itemsSection.setItems(items);
    }

    @Override
    public void showAvailability(boolean anyAvailable) {
        // The message is shown once per repeat tap, then suppressed until the next tap.
        if (showRepeatMessage) {
            showRepeatMessage = false;
            String message = anyAvailable ?
                    getResources().getString(R.string.message_repeat_order) :
                    getResources().getString(R.string.message_repeat_order_no_items);
            // getView must be non-null here, so this assumes the view still exists when the result
            // arrives.
            Snackbar.make(getView(), message, Snackbar.LENGTH_SHORT).show();
        }
    }
}
