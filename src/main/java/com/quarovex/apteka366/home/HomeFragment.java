/*
 * Builds the home screen as one RecyclerView fed by a SectionedAdapter whose sections are reused
 * for as long as the fragment instance lives. onViewCreated subscribes to each section's click
 * stream, bound to the lifecycle, and turns taps into analytics events and navigation. The
 * presenter, attached through attachView, pushes data back through the show methods, which update
 * the sections in place. The presenter is restarted in onResume and unsubscribed in onPause.
 */
package com.quarovex.apteka366.home;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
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
import com.quarovex.apteka366.articles.ArticlesFragment;
import com.quarovex.apteka366.auth.AuthActivity;
import com.quarovex.apteka366.bonus_card.BonusCardFragment;
import com.quarovex.apteka366.data.AppModule;
import com.quarovex.apteka366.discount_items.DiscountItemsFragment;
import com.quarovex.apteka366.items_search.ItemsSearchFragment;
import com.quarovex.apteka366.offer_details.OfferDetailsFragment;
import com.quarovex.apteka366.offers.OffersFragment;
import com.quarovex.apteka366.order_details.OrderDetailsFragment;
import com.quarovex.apteka366.orders.OrdersSection;
import com.quarovex.apteka366.repository.model.Client;
import com.quarovex.apteka366.repository.model.Offer;
import com.quarovex.apteka366.repository.model.Order;
import com.quarovex.apteka366.scan.ScanFragment;
import com.quarovex.apteka366.stores.StoresFragment;
import com.quarovex.apteka366.ui.sectionedadapter.HorizontalCarouselSection;
import com.quarovex.apteka366.ui.sectionedadapter.SectionedAdapter;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseTitledFragment implements HomeView, PresenterProvider {

	private HomePresenter presenter;

	public static HomeFragment newInstance() {
		return new HomeFragment();
	}

	@BindView(R.id.status_bar)
	public View statusBar;

	public @BindView(R.id.recyclerView)
	RecyclerView recyclerView;

	/**
	 * These section fields survive view recreation. onViewCreated creates each one only when it is
	 * null and rebuilds the adapter around them.
	 */
	SectionedAdapter sectionAdapter;
	SearchSection searchSection;
	ClientSection clientSection;
	OrdersSection ordersSection;
	DiscountInfoSection discountInfoSection;
	ButtonSection buttonSection;
	CommonHeaderSection offersHeaderSection;
	OffersSection offersSection;
	CommonHeaderSection articlesHeaderSection;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_home;
	}

	@Override
	public CharSequence getTitleText(Context context, int width) {
		Drawable shrinkedLogo = ContextCompat.getDrawable(context, R.drawable.toolbar_logo);
		if (shrinkedLogo != null) {
			// Centres the logo in the given width. For a width of 300 and a logo 100 wide, margin
			// is 100 and the bounds run from 100 to 200.
			int margin = (width - shrinkedLogo.getIntrinsicWidth()) / 2;
			shrinkedLogo.setBounds(margin, 0, margin + shrinkedLogo.getIntrinsicWidth(), shrinkedLogo.getIntrinsicHeight());
		}
		// A single space gives the image span one character to draw over.
		SpannableString logoSpan = new SpannableString(" ");
		logoSpan.setSpan(new ImageSpan(shrinkedLogo, DynamicDrawableSpan.ALIGN_BOTTOM), 0, 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return logoSpan;
	}

	@Override
	public void showClient(Client client) {
		clientSection.setItem(client);
	}

	@Override
	public void showOrders(List<Order> orders) {
		ordersSection.setItems(orders);
		// Sets a top margin of 16 dp below a non-empty order list, or -6 dp otherwise to pull the
		// info card up; setTopMargin rebinds the row.
		if (!orders.isEmpty())
			discountInfoSection.setTopMargin(16);
		else
			discountInfoSection.setTopMargin(-6);
	}

	@Override
	public void showCity(String city) {
		// A null city hides the info row; otherwise the row shows the city text.
		if (city == null) {
			discountInfoSection.setVisible(false);
		} else {
			discountInfoSection.setItem(city);
			discountInfoSection.setVisible(true);
		}
	}

	@Override
	public void showOffers(List<Offer> offerList) {
		// The header and the carousel hide together when there are no offers.
		offersHeaderSection.setVisible(!offerList.isEmpty());
		offersSection.setVisible(!offerList.isEmpty());
		offersSection.setItems(offerList);
	}

	@Override
	public void attachView(HomePresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hides the toolbar supplied by the base fragment for this screen.
		setToolbarVisible(false);
	}

	/**
	 * The request code matched in onActivityResult to pick out speech recognition results.
	 */
	private static final int REQUEST_SPEECH_SEARCH = 5;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result that carries data opens the search, seeded with the first
		// recognised phrase.
		if (requestCode == REQUEST_SPEECH_SEARCH && resultCode == Activity.RESULT_OK && null != data) {
			ArrayList<String> thingsYouSaid = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			Analytics.reportEvent(AnalyticsEvent.SEARCH);
			showFragmentOnTop(ItemsSearchFragment.newInstanceWithQuery(thingsYouSaid.get(0)));
		}
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The status bar spacer view is shown on API 21 and up and is removed below that.
		statusBar.setVisibility(Build.VERSION.SDK_INT >= 21 ? View.VISIBLE : View.GONE);

		// Sections are reused when the view is recreated, so only missing ones are built.
		// Subscriptions are made again on every call and are tied to the lifecycle through
		// bindToLifecycle.
		if (searchSection == null) {
			searchSection = new SearchSection();
			searchSection.setVisible(true);
		}
		searchSection.getSpeechClicks().compose(bindToLifecycle()).subscribe(click -> {
			AnalyticsEvents.logTapVoice("Main");
			// Starts the system speech recogniser with a fixed Russian language value. If no app
			// handles the intent, a short toast reports it.
			Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
					"ru-RU");
			try {
				startActivityForResult(intent, REQUEST_SPEECH_SEARCH);
			} catch (ActivityNotFoundException a) {
				Toast.makeText(getActivity(), R.string.error_cant_run_speech_service,
						Toast.LENGTH_SHORT).show();
			}
		});
		searchSection.getSearchClicks().compose(bindToLifecycle()).subscribe(click -> {
			Analytics.reportEvent(AnalyticsEvent.SEARCH);
			AnalyticsEvents.logTapText("Main");
			showFragmentOnTop(ItemsSearchFragment.newInstance());
		});
		searchSection.getScanClicks().compose(bindToLifecycle()).subscribe(click -> {
			AnalyticsEvents.logTapBarcode("Main");
			Analytics.reportEvent(AnalyticsEvent.SCAN);
			showFragmentOnTop(ScanFragment.newInstance());
		});

		if (clientSection == null) clientSection = new ClientSection();
		clientSection.getClientClicks().compose(bindToLifecycle()).subscribe(client -> {
			// Id 0 is the signed-out client, whose button leads to sign-in; any other client opens
			// the bonus card.
			if (client.getId() == 0) {
				Analytics.reportEvent(AnalyticsEvent.AUTH);
				AnalyticsEvents.logViewEmail("Main");
				AuthActivity.start(getActivity());
			} else {
				showFragmentOnTop(BonusCardFragment.newInstance());
			}
		});

		if (ordersSection == null) {
			ordersSection = new OrdersSection();
		}
		// A tap on an order opens its details with the order's id, display number and store id.
		ordersSection.getOrderClicks().compose(bindToLifecycle()).subscribe(order -> {
			Analytics.reportEvent(AnalyticsEvent.ORDER_DETAILS);
			showFragmentOnTop(OrderDetailsFragment.newInstanceWithDisplayId(order.getId(),
					order.getDisplayNumber(), order.getStoreId()));
		});

		if (discountInfoSection == null) {
			discountInfoSection = new DiscountInfoSection();
		}
		if (buttonSection == null) buttonSection = new ButtonSection();
		buttonSection.getStoresClicks().compose(bindToLifecycle()).subscribe(click -> {
			Analytics.reportEvent(AnalyticsEvent.STORES);
			// Opens stores with argument 1, and discounts with argument 0 plus the presenter's
			// span count, so the presenter must be attached before a discounts tap.
			showFragmentOnTop(StoresFragment.newInstance(1));
		});
		buttonSection.getDiscountsClicks().compose(bindToLifecycle()).subscribe(click -> {
			Analytics.reportEvent(AnalyticsEvent.DISCOUNTS);
			showFragmentOnTop(DiscountItemsFragment.newInstance(0, presenter.getSpanCount(), getString(R.string.title_discount)));
		});
		buttonSection.getArticlesClicks().compose(bindToLifecycle()).subscribe(click -> {
			Analytics.reportEvent(AnalyticsEvent.ARTICLES);
			showFragmentOnTop(ArticlesFragment.newInstance());
		});

		if (offersHeaderSection == null) {
			// Both headers start hidden. showOffers later shows the offers header once offers
			// arrive.
			offersHeaderSection = new CommonHeaderSection(getString(R.string.title_offers), true);
			offersHeaderSection.setVisible(false);
		}
		offersHeaderSection.getActionClicks().compose(bindToLifecycle()).subscribe(click -> openOffers());

		if (offersSection == null) offersSection = new OffersSection();
		// A tap on an offer goes to openOfferDetails, which also logs the offer name.
		offersSection.getOfferClicks().compose(bindToLifecycle()).subscribe(this::openOfferDetails);

		if (articlesHeaderSection == null) {
			articlesHeaderSection = new CommonHeaderSection(getString(R.string.title_articles), true);
			articlesHeaderSection.setVisible(false);
		}
		articlesHeaderSection.getActionClicks().compose(bindToLifecycle()).subscribe(click -> openArticles());

		// A new adapter is made each time the view is created. Sections are added in display order
		// from top to bottom, starting with a placeholder, and the offers section is wrapped in a
		// horizontal carousel row.
		sectionAdapter = new SectionedAdapter();

		sectionAdapter.addSection(new PlaceholderSection());
		sectionAdapter.addSection(searchSection);
		sectionAdapter.addSection(clientSection);
		sectionAdapter.addSection(ordersSection);
		sectionAdapter.addSection(discountInfoSection);
		sectionAdapter.addSection(buttonSection);
		sectionAdapter.addSection(offersHeaderSection);
		sectionAdapter.addSection(new HorizontalCarouselSection(false, false, false, offersSection));

		recyclerView.setAdapter(sectionAdapter);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		recyclerView.setItemAnimator(new DefaultItemAnimator());


	}

	/**
	 * Public entry to the offers list, also used by the action link on the offers header.
	 */
	public void openOffers() {
		Analytics.reportEvent(AnalyticsEvent.OFFERS);
		showFragmentOnTop(OffersFragment.newInstance());
	}

	private void openOfferDetails(Offer offer) {
		Analytics.reportEvent(AnalyticsEvent.OFFER_DETAILS);
		AnalyticsEvents.logViewStock(offer.getName());
		showFragmentOnTop(OfferDetailsFragment.newInstance(offer.getId(), offer.getName()));
	}

	private void openArticles() {
		Analytics.reportEvent(AnalyticsEvent.ARTICLES);
		showFragmentOnTop(ArticlesFragment.newInstance());
	}

	@Override
	public Presenter createPresenter(Context context) {
		return new HomePresenterImpl(this, AppModule.provideRepository(context),
				AppModule.provideConfig(context));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Logs a screen event with a fixed name on each resume, before restarting the presenter.
		Analytics.logFirebaseEvent("экран_Главный");
		// Assumes attachView has already run; a null presenter throws here and in onPause.
		this.presenter.restart();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with restart in onResume and stops the presenter's work while the screen is
		// paused.
		this.presenter.unsubscribe();
	}
}
