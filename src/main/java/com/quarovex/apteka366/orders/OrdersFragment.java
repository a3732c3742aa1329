/*
 * Shows the user's orders as a sectioned list, with an empty view offering catalog and search. The
 * presenter from createPresenter is handed in through attachView; it is restarted in onResume and
 * unsubscribed in onPause, and it pushes results back through showItems, showEmpty and
 * setLoadingVisible. A click on an order either opens its details or, in selection mode, reports
 * it to the host through OnOrderSelectedListener. The sections are created once and kept when the
 * view is recreated.
 */
package com.quarovex.apteka366.orders;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.quarovex.apteka366.BaseTitledFragment;
import com.quarovex.apteka366.R;
import com.quarovex.apteka366.Presenter;
import com.quarovex.apteka366.PresenterProvider;
import com.quarovex.apteka366.analytics.Analytics;
import com.quarovex.apteka366.analytics.AnalyticsEvent;
import com.quarovex.apteka366.data.AppModule;
import com.quarovex.apteka366.items_search.ItemsSearchFragment;
import com.quarovex.apteka366.order_details.OrderDetailsFragment;
import com.quarovex.apteka366.repository.model.Order;
import com.quarovex.apteka366.ui.EmptyRecyclerView;
import com.quarovex.apteka366.ui.IconViewHolder;
import com.quarovex.apteka366.ui.SectionHeaderDecoration;
import com.quarovex.apteka366.ui.sectionedadapter.SectionedAdapter;
import com.quarovex.apteka366.ui.sectionedadapter.StateSection;

import java.util.List;

public class OrdersFragment extends BaseTitledFragment implements OrdersView, PresenterProvider {
    /**
     * Set only when the host activity implements the interface.
     */
    OnOrderSelectedListener listener;
    @BindView(R.id.recyclerView)
    EmptyRecyclerView recyclerView;
    @BindView(R.id.empty_view)
    View emptyView;
    OrdersPresenter presenter;
    private StateSection stateSection;
    private OrdersSection ordersSection;

    /**
     * A mode of 0 means browsing; any other value means selection.
     */
    public static OrdersFragment newInstance(int mode) {
        Bundle bundle = new Bundle();
        bundle.putInt("args_mode", mode);
        OrdersFragment ordersFragment = new OrdersFragment();
        ordersFragment.setArguments(bundle);
        return ordersFragment;
    }

    private void onOrderClicked(Order item) {
        // In selection mode the order is returned to the host activity
        if (getArguments() == null || getArguments().getInt("args_mode") == 0) {
            Analytics.reportEvent(AnalyticsEvent.ORDER_DETAILS_OPENED);
            showFragmentOnTop(OrderDetailsFragment.newInstanceWithDisplayId(item.getId(), item.getDisplayNumber(), item.getStoreId()));
        } else {
            listener.onOrderSelected(item.getId(), item.getDisplayNumber());
        }
    }

    @Override
    public CharSequence getTitleText(Context context, int mode) {
        return context.getString(R.string.title_my_orders);
    }

    @Override
    public void showItems(List<Order> items) {
        // An empty list goes to the empty view rather than to an empty section.
        if (!items.isEmpty()) {
            emptyView.setVisibility(View.INVISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            ordersSection.setItems(items);
        } else {
            showEmpty();
        }
    }

    @Override
    public void showEmpty() {
        recyclerView.setVisibility(View.INVISIBLE);
        emptyView.setVisibility(View.VISIBLE);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_orders;
    }

    @Override
    public void attachView(OrdersPresenter presenter) {
        this.presenter = presenter;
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
    public void showError(String title, String message) {
    }


    @OnClick(R.id.catalog)
    public void goCatalog() {
        Analytics.reportEvent(AnalyticsEvent.ORDERS_GO_CATALOG);
        setNavigationMode(R.id.nav_catalog);
    }

    @OnClick(R.id.search)
    public void goSearch() {
        Analytics.reportEvent(AnalyticsEvent.ORDERS_GO_SEARCH);
        showFragmentOnTop(ItemsSearchFragment.newInstance());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Hosts that do not implement the listener leave it null; only selection mode calls it.
        try {
            listener = (OnOrderSelectedListener) activity;
        } catch (ClassCastException ignored) {
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Pairs with restart in onResume, so loads run only while the fragment is visible.
        presenter.unsubscribe();
    }

    @Override
    public void onResume() {
        Analytics.logFirebaseEvent("\u044d\u043a\u0440\u0430\u043d_\u0417\u0430\u043a\u0430\u0437\u044b");
        super.onResume();
        // restart starts the loads, so the list refreshes on every resume.
        presenter.restart();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both stay hidden until the presenter's first result decides which one to show.
        emptyView.setVisibility(View.INVISIBLE);
        recyclerView.setVisibility(View.INVISIBLE);

        // The sections live as long as the fragment, so a recreated view keeps the same section
        // objects and their items.
        if (stateSection == null) {
            StateSection.Builder builder = new StateSection.Builder();
            builder.setMatchHeight(true);
            stateSection = builder.build();
        }

        if (ordersSection == null) {
            this.ordersSection = new OrdersSection();
        }

        // compose(bindToLifecycle()) ends the click subscription with the lifecycle, so a
        // recreated view does not keep an old subscriber.
        ordersSection.getOrderClicks().compose(bindToLifecycle()).subscribe(this::onOrderClicked);

        new IconViewHolder(emptyView).setIconResource(R.drawable.empty_basket);

        SectionedAdapter adapter = new SectionedAdapter();
        adapter.addSection(ordersSection);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        recyclerView.addItemDecoration(new SectionHeaderDecoration(
                getActivity(),
                getResources().getDimension(R.dimen.base_16),
                getResources().getDimension(R.dimen.base_10),
                getResources().getDimension(R.dimen.base_16),
                getResources().getDimension(R.dimen.font_17),
                androidx.core.content.ContextCompat.getColor(getContext(), R.color.main_blue),
                ordersSection));

    }

    @Override
    public Presenter createPresenter(Context context) {
        return new OrdersPresenterImpl(this, AppModule.provideRepository(context));
    }

    public interface OnOrderSelectedListener {
        void onOrderSelected(long orderId, String displayId);
    }
}
