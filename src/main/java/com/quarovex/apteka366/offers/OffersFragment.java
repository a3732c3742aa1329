/*
 * Shows the offers list as a grid and opens an offer's details when it is tapped. createPresenter
 * builds the presenter, whose constructor calls attachView to hand itself back. onResume then
 * starts a load through restart, and onPause stops it through unsubscribe. Loaded offers reach
 * showItems, while the loading, empty and error states go to a StateSection placed after the
 * offers in one SectionedAdapter.
 */
package com.quarovex.apteka366.offers;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.quarovex.apteka366.BaseTitledFragment;
import com.quarovex.apteka366.R;
import com.quarovex.apteka366.Presenter;
import com.quarovex.apteka366.PresenterProvider;
import com.quarovex.apteka366.analytics.Analytics;
import com.quarovex.apteka366.analytics.AnalyticsEvent;
import com.quarovex.apteka366.data.AppModule;
import com.quarovex.apteka366.home.PlaceholderSection;
import com.quarovex.apteka366.offer_details.OfferDetailsFragment;
import com.quarovex.apteka366.repository.model.Offer;
import com.quarovex.apteka366.ui.GridSpacingDecoration;
import com.quarovex.apteka366.ui.sectionedadapter.SectionedAdapter;
import com.quarovex.apteka366.ui.sectionedadapter.StateSection;
import com.quarovex.apteka366.ui2.ViewUtils;

import java.util.List;

public class OffersFragment extends BaseTitledFragment implements OffersView, PresenterProvider {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private OfferSection offerSection;
    private OffersPresenter presenter;
    private StateSection stateSection;

    public OffersFragment() {
    }

    public static OffersFragment newInstance() {
        return new OffersFragment();
    }

    @Override
    public CharSequence getTitleText(Context context, int flags) {
        return getString(R.string.title_offers);
    }

    @Override
    public void showItems(List<Offer> items) {
        offerSection.setItems(items);
    }

    @Override
    public void showEmpty() {
        stateSection.showEmpty();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_offers;
    }

    @Override
    public void attachView(OffersPresenter presenter) {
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
    public void showError(String message, String actionText) {
        // The error panel appears only over an empty list; when offers are already shown, the
        // panel is hidden so those offers stay visible.
        if (offerSection.getItemCount() == 0) stateSection.showError(message, actionText);
        else stateSection.hide();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping the load here pairs with the reload in onResume, so the presenter holds no
        // running load while the fragment is paused.
        presenter.unsubscribe();
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.logFirebaseEvent("экран_Спецпредложения");
        // restart() on this presenter starts a fresh load of offers, so every resume reloads the
        // list.
        presenter.restart();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The sections are created once and kept in fields, so a recreated view reuses the same
        // sections and their loaded offers; only the subscriptions and the adapter are built anew.
        if (stateSection == null) {
            StateSection.Builder builder = new StateSection.Builder();
            builder.setMessage(getString(R.string.label_empty));
            builder.setErrorActionText(getString(R.string.button_retry));
            stateSection = builder.build();
        }
        // Retry clicks start a fresh load, as resuming does.
        stateSection.getErrorRetryClicks()
                .compose(bindToLifecycle())
                .subscribe((v) -> presenter.restart());

        if (offerSection == null) offerSection = new OfferSection();
        // Each tap is logged and opens the details screen for that offer's id and name on top of
        // this one.
        offerSection.getClicks()
                .compose(bindToLifecycle())
                .subscribe((offer) -> {
                    Analytics.reportEvent(AnalyticsEvent.OFFER_CLICK);
                    showFragmentOnTop(OfferDetailsFragment.newInstance(offer.getId(), offer.getName()));
                });
        SectionedAdapter sectionedAdapter = new SectionedAdapter();
        // Section order sets row order: the placeholder comes first, then the offers, then the
        // state row at the end.
        sectionedAdapter.addSection(new PlaceholderSection());
        sectionedAdapter.addSection(offerSection);
        sectionedAdapter.addSection(stateSection);
        int columnCount = ViewUtils.getColumnCount(getActivity());
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), columnCount);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Offer cards take one span and every other section fills the row; with three
                // columns, offers sit three to a row while the placeholder and state rows span all
                // three.
                return OffersFragment.this.offerSection.equals(sectionedAdapter.getSectionForPosition(position)) ? 1 : columnCount;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The spacing decoration also gets the column count, so its gaps match the layout
        // manager's grid.
        recyclerView.addItemDecoration(new GridSpacingDecoration(getResources().getDimensionPixelSize(R.dimen.base_16), columnCount));
        recyclerView.setAdapter(sectionedAdapter);
    }

    @Override
    public Presenter createPresenter(Context context) {
        // The presenter's constructor calls attachView, which fills the presenter field that
        // onResume and onPause rely on.
        return new OffersPresenterImpl(this, AppModule.provideRepository(context));
    }
}
