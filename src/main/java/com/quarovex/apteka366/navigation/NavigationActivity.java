/*
 * Hosts one fragment container (contentFrame) under a toolbar and a bottom navigation bar, and
 * routes screen changes through two paths: showTab swaps in a tab root after emptying the back
 * stack, and onFragmentAdded pushes a screen onto it. onCreate builds a NavigationPresenterImpl,
 * which hands itself back through attachView and later calls updateCartBadge, setRateAppPending
 * and showUpdateDialog. handleLaunchIntent maps launch and notification intents to screens in both
 * onCreate and onNewIntent. After navigation, maybeShowRateApp opens RateAppActivity if the
 * presenter set rateAppPending, and onActivityResult turns that screen's result into a feedback
 * screen or a store page.
 */
package com.quarovex.apteka366.navigation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.quarovex.apteka366.BaseStatusBarActivity;
import com.quarovex.apteka366.BaseTitledFragment;
import com.quarovex.apteka366.BaseToolbarFragment;
import com.quarovex.apteka366.R;
import com.quarovex.apteka366.analytics.Analytics;
import com.quarovex.apteka366.analytics.AnalyticsEvent;
import com.quarovex.apteka366.articles.ArticlesFragment;
import com.quarovex.apteka366.cart.CartFragment;
import com.quarovex.apteka366.checkout.CheckoutFragment;
import com.quarovex.apteka366.data.AppModule;
import com.quarovex.apteka366.favorite_items.FavoriteItemsFragment;
import com.quarovex.apteka366.feedback.FeedbackFragment;
import com.quarovex.apteka366.groups.GroupsFragment;
import com.quarovex.apteka366.home.HomeFragment;
import com.quarovex.apteka366.item_details.description.ItemDetailsFragment;
import com.quarovex.apteka366.items.ItemsFragment;
import com.quarovex.apteka366.items_search.ItemsSearchFragment;
import com.quarovex.apteka366.menu.MenuFragment;
import com.quarovex.apteka366.new_card.NewCardFragment;
import com.quarovex.apteka366.offer_details.OfferDetailsFragment;
import com.quarovex.apteka366.offers.OffersFragment;
import com.quarovex.apteka366.rate_app.RateAppActivity;
import com.quarovex.apteka366.rate_app.RateAppFragment;
import com.quarovex.apteka366.rx.DialogObservables;
import com.quarovex.apteka366.rx.SoftKeyboardObservables;
import com.quarovex.apteka366.ui2.ViewUtils;

import rx.Observable;

public class NavigationActivity
        extends BaseStatusBarActivity
        implements NavigationView,
        BaseTitledFragment.FragmentCallbacks,
        FragmentManager.OnBackStackChangedListener,
        BottomNavigationView.OnNavigationItemSelectedListener,
        BottomNavigationView.OnNavigationItemReselectedListener {

    /**
     * ButterKnife.bind in onCreate fills these three views through NavigationActivity_ViewBinding,
     * which also nulls them on unbind.
     */
    @BindView(R.id.bottom_navigation)
    protected BottomNavigationView bottomNavigationView;
    @BindView(R.id.toolbar)
    protected Toolbar toolbar;
    @BindView(R.id.badge)
    protected TextView cartBadge;

    /**
     * Set first by attachView from inside the presenter's constructor, then by the assignment in
     * onCreate; both refer to the same instance.
     */
    private NavigationPresenter presenter;
    /**
     * Set true by the presenter when the order check qualifies; maybeShowRateApp resets it the
     * first time it runs for an eligible screen, so each pending flag opens the rating screen at
     * most once.
     */
    private boolean rateAppPending = false;

    /**
     * Cached so the main tab reuses one HomeFragment instance; every other tab gets a new fragment
     * each time it is shown.
     */
    BaseToolbarFragment homeFragment;

    /**
     * Null and the cart, checkout, search, item list, item details and rating screens are skipped,
     * so the rating prompt only appears over other screens.
     */
    private void maybeShowRateApp(BaseToolbarFragment fragmentActivity) {
        if (!(fragmentActivity instanceof CartFragment) && !(fragmentActivity instanceof CheckoutFragment) &&
                !(fragmentActivity instanceof ItemsSearchFragment) && !(fragmentActivity instanceof ItemsFragment) &&
                !(fragmentActivity instanceof ItemDetailsFragment) && !(fragmentActivity instanceof RateAppFragment) &&
                fragmentActivity != null) {

            // The flag is read at call time, and the launch is posted with zero delay to a later
            // pass of the main loop; request code 801 is the one matched in onActivityResult.
            Observable.just(rateAppPending).subscribe(aBoolean -> {
                if (aBoolean) {
                    rateAppPending = false;
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        Intent rateIntent = new Intent(NavigationActivity.this, RateAppActivity.class);
                        startActivityForResult(rateIntent, 801);
                    }, 0);
                }
            });
        }
    }

	/**
	 * A notification_id extra is reported to the presenter first; then the type extra picks the
	 * destination and the optional id extra, parsed with Long.valueOf, picks a specific entry.
	 * Pushed screens keep the back stack. Example: type "offers" with id "7" pushes
	 * OfferDetailsFragment for 7 with an empty second argument, and without an id pushes
	 * OffersFragment. Unknown types do nothing.
	 */
	private void handleLaunchIntent(Intent intent)
	{
		if (intent != null)
		{
			if (intent.getStringExtra("notification_id") != null)
			{
				presenter.markNotificationRead(intent.getStringExtra("notification_id"));
			}
			Bundle bundle = intent.getExtras();
			if (bundle != null)
			{
				String type = bundle.getString("type");
				if (!TextUtils.isEmpty(type))
				{
					String id = bundle.getString("id");
					switch (type) {
                        case "consultations": BaseTitledFragment consultationFragment; consultationFragment = TextUtils.isEmpty(id) ? ArticlesFragment.newInstance() : ArticlesFragment.newInstanceForConsultation(Long.valueOf(id)); onFragmentAdded(consultationFragment, false); break;
                        case "offers": BaseTitledFragment fragment; fragment = TextUtils.isEmpty(id) ? OffersFragment.newInstance() : OfferDetailsFragment.newInstance(Long.valueOf(id), ""); onFragmentAdded(fragment, false); break;
                        // Without an id, the groups case selects the catalog tab in the bottom bar
                        // instead of pushing a screen, and returns early.
                        case "groups": BaseTitledFragment groupFragment; if (TextUtils.isEmpty(id)) {
                            bottomNavigationView.setSelectedItemId(R.id.nav_catalog); return;
                        } else {
                            groupFragment = GroupsFragment.newInstance(Long.valueOf(id), null, null);
                        }
                        onFragmentAdded(groupFragment, false); break;
                        // An items intent without an id is ignored.
                        case "items": BaseTitledFragment itemsFragment; if (TextUtils.isEmpty(id)) return; else {
                            itemsFragment = ItemDetailsFragment.newInstance(Long.valueOf(id));
                        }
                        onFragmentAdded(itemsFragment, false); break;
                        // Feedback always opens for store 0; the id extra is not used.
                        case "feedback": BaseTitledFragment feedbackFragment; feedbackFragment = FeedbackFragment.newInstanceForStore(0L); onFragmentAdded(feedbackFragment, false); break;
                        // Cart switches tabs instead of pushing, so showTab empties the back
                        // stack.
                        case "cart": onNavigationModeChanged(R.id.nav_cart); break;
                    }
				}
			}
		}
	}

	/**
	 * Opens the activity with no extra flags.
	 */
	public static void start(Context context)
	{
		startWithFlags(context, false);
	}

	/**
	 * With clearTop, an existing instance in the task is brought forward and the activities above
	 * it are finished, so the intent reaches onNewIntent and handleLaunchIntent instead of a new
	 * onCreate.
	 */
	public static void startWithFlags(Context context, boolean clearTop)
	{
		Intent intent = new Intent(context, NavigationActivity.class);
		if (clearTop)
		{
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		}
		context.startActivity(intent);
	}

    /**
     * The back stack is emptied synchronously first (flag 1 is POP_BACK_STACK_INCLUSIVE, with a
     * null name meaning every entry), so the tab root becomes the bottom screen and the up arrow
     * goes away. Each tab reports its own analytics event, and an id outside the five tabs throws
     * IllegalArgumentException. The root is not added to the back stack.
     */
    private void showTab(int tabId)
    {
        getSupportFragmentManager().popBackStackImmediate(null, 1);
        BaseToolbarFragment fragment;
        switch (tabId) {
            case R.id.nav_main:
                Analytics.reportEvent(AnalyticsEvent.MAIN);
                if (homeFragment == null) {
                    homeFragment = HomeFragment.newInstance();
                }
                fragment =homeFragment;
                break;
            case R.id.nav_catalog:
                Analytics.reportEvent(AnalyticsEvent.CATALOG);
                fragment = GroupsFragment.newInstance(0L, null, null);
                break;
            case R.id.nav_favorites:
                Analytics.reportEvent(AnalyticsEvent.FAVORITES);
                fragment = FavoriteItemsFragment.newInstance();
                break;
            case R.id.nav_cart:
                Analytics.reportEvent(AnalyticsEvent.CART);
                fragment = CartFragment.newInstance();
                break;
            case R.id.nav_menu:
                Analytics.reportEvent(AnalyticsEvent.MENU);
                fragment = MenuFragment.newInstance();
                break;
            default:
                throw new IllegalArgumentException();
        }

        if (fragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            transaction.setTransition(0);
            transaction.replace(R.id.contentFrame, fragment);

            // commitAllowingStateLoss lets the swap run even after state has been saved, but then
            // the change is not kept if the activity is restored.
            transaction.commitAllowingStateLoss();
        }

        maybeShowRateApp(fragment);
    }

    /**
     * Shows the up arrow only while at least one pushed screen is on the back stack. onCreate also
     * calls it once directly, before the listener is registered.
     */
    @Override
    public void onBackStackChanged() {
        int count = getSupportFragmentManager().getBackStackEntryCount();
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(count > 0);
        }
    }

	@Override
	public void onFragmentResumed(BaseTitledFragment fragment)
	{
		// The title gets the screen width minus twice each toolbar inset. For example, a 1080 px
		// screen with 16 px start and end insets leaves 1080 - 32 - 32 = 1016 px. A null or empty
		// title keeps the previous one.
		final CharSequence title = fragment.getTitleText(this,
				getResources().getDisplayMetrics().widthPixels - 2 * toolbar.getContentInsetStart() - 2 * toolbar.getContentInsetEnd());
		if (title != null && !title.equals(""))
		{
			setTitle(title);
		}
	}

	@Override
	public void showUpdateDialog()
	{
		UpdateDialogFragment dialogFragment = UpdateDialogFragment.newInstance();
		// A press on the dialog's update button opens the app's store page through ACTION_VIEW.
		// bindToLifecycle ties the subscription to the activity.
		dialogFragment.getClickSubject().compose(bindToLifecycle()).subscribe(aVoid -> {
			final Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.quarovex.apteka366"));
			startActivity(intent);
		});
		dialogFragment.show(getSupportFragmentManager(), "dialog");
	}

	@Override
	public void setRateAppPending(boolean isPending) {
		rateAppPending = isPending;
	}

	/**
	 * Hides the keyboard and, if asked, clears the stack. It then replaces the container and
	 * records the change under a null name, so one back press pops just this screen. The rating
	 * check runs after every push.
	 */
	@Override
	public void onFragmentAdded(BaseTitledFragment fragment, boolean clearBackStack)
	{
		ViewUtils.hideKeyboard(this);
		if (clearBackStack)
		{
			clearBackStack();
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.setTransition(0);
		transaction.replace(R.id.contentFrame, fragment);
		transaction.addToBackStack(null);
		transaction.commitAllowingStateLoss();
		maybeShowRateApp(fragment);

	}

	@Override
	public void onBackRequested()
	{
		getSupportFragmentManager().popBackStack();
	}

	/**
	 * Queued counterpart of the pop in showTab. Because the pop is queued before the replace in
	 * onFragmentAdded, it runs first.
	 */
	public void clearBackStack()
	{
		getSupportFragmentManager().popBackStack(null, 1);
	}

	@Override
	public void onNavigationModeChanged(int navId)
	{
		// Shows the tab directly, then moves the bottom bar's selection to match.
		showTab(navId);
		bottomNavigationView.setSelectedItemId(navId);
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // From the rating screen, and only when data is present, result 101 pushes feedback seeded
        // with the float rating extra (0 if absent), and 102 opens the store listing. Other
        // results do nothing.
        if (requestCode == 801 && data != null) {
            if (resultCode == 101) {
                onFragmentAdded(FeedbackFragment.newInstanceFromRate(true, data.getFloatExtra("rating", 0)), false);
            }
            if (resultCode == 102) {
                openInStore(this);
            }
        }
        // For request 42, RESULT_OK shows a success message and RESULT_CANCELED shows nothing. Any
        // other result shows an error text formatted with the wallet EXTRA_ERROR_CODE extra, which
        // is -1 if absent.
        if (requestCode == 42) {
            Observable<Boolean> statusObservable;
            if (resultCode == Activity.RESULT_OK) {
                statusObservable = DialogObservables.showMessageResValue(this, R.string.google_pay_message_success, false);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                return;
            } else {
                int errorCode = data.getIntExtra("com.google.android.gms.wallet.EXTRA_ERROR_CODE", -1);
                statusObservable = DialogObservables.showMessage(this, String.format(getString(R.string.google_pay_message_error), errorCode), false);
            }
            statusObservable.compose(bindToLifecycle())
                    .subscribe(aVoid -> {
                    });
        }
    }

    @Override
    public void onBackPressed() {
        final FragmentManager supportFragmentManager = getSupportFragmentManager();
        // When the last fragment in the manager's list is a NewCardFragment, two entries are
        // popped, so the screen under it is skipped too. Otherwise the default back handling pops
        // one entry or finishes the activity.
        if (supportFragmentManager.getFragments().get(supportFragmentManager.getFragments().size() - 1) instanceof NewCardFragment) {
            getSupportFragmentManager().popBackStack();
            getSupportFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }

    }

    @Override
	@SuppressLint("RestrictedApi")
	protected void onCreate(Bundle savedInstanceState)
	{
		// Order matters: views are bound before the toolbar and listeners are set, and the
		// presenter's requests start before the first tab. The first tab is shown only on a fresh
		// start, because a restored activity gets its fragments back from the manager.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_navigation_base);

		ButterKnife.bind(this);
		setSupportActionBar(toolbar);

        // The Firebase instance token arrives asynchronously and is forwarded to the presenter
        // when it succeeds.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(instanceIdResult -> {
            String newToken = instanceIdResult.getToken();
            presenter.sendPushToken(newToken);
        });

		onBackStackChanged();

		bottomNavigationView.setOnNavigationItemSelectedListener(this);
		bottomNavigationView.setOnNavigationItemReselectedListener(this);

		// The constructor registers itself through attachView, and restart() then starts the
		// cart, sync, rating and update requests.
		presenter = new NavigationPresenterImpl(this, AppModule.provideConfig(this),
				AppModule.provideRepository(this), AppModule.provideAppPrefs(this));
		presenter.restart();

		if (savedInstanceState == null)
		{
			showTab(R.id.nav_main);
		}

		getSupportFragmentManager().addOnBackStackChangedListener(this);

		// Hides the bottom bar while the soft keyboard is visible; onPostCreate sets the window to
		// ADJUST_RESIZE.
		SoftKeyboardObservables.softKeyboardVisibility(this)
				.compose(bindToLifecycle())
				.subscribe(isVisible -> bottomNavigationView.setVisibility(isVisible ? View.GONE : View.VISIBLE));

		// Handled last, after the main tab is shown, so any screen the intent pushes sits on top
		// of it.
		handleLaunchIntent(getIntent());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		getSupportFragmentManager().removeOnBackStackChangedListener(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleLaunchIntent(intent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The toolbar up arrow acts like the back button, including the double pop over
		// NewCardFragment.
		if (item.getItemId() == android.R.id.home)
		{
			onBackPressed();
			return super.onOptionsItemSelected(item);
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

    /**
     * Searches the activities that can handle a market details intent for one from the Play Store
     * package. It launches that component directly in a new task and stops at the first match; if
     * there is none, nothing opens.
     */
    public void openInStore(Context context) {
        final String appPackageName = "com.quarovex.apteka366";
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
        for (ResolveInfo resolveInfo : context.getPackageManager().queryIntentActivities(intent, 0)) {
            if (resolveInfo.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {
                ActivityInfo activity = resolveInfo.activityInfo;
                ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setComponent(name);
                startActivity(intent);
                break;
            }
        }
    }

	/**
	 * Writes into the custom toolbar_title view and turns off the action bar's own title so it is
	 * not drawn twice; the activity's built-in title is not updated.
	 */
	@Override
	public void setTitle(CharSequence title)
	{
		ActionBar actionBar = getSupportActionBar();

		if (null != toolbar)
		{
			TextView labelView = (TextView) toolbar.findViewById(R.id.toolbar_title);

			if (null != labelView)
			{
				labelView.setText(title);
			}
		}

		if (actionBar != null)
		{
			actionBar.setDisplayShowTitleEnabled(false);
		}
	}

	@Override
	public void updateCartBadge(int count)
	{
		// A count of 3 shows "3"; 0 or a negative count hides the badge and resets its text to
		// "0".
		if (count > 0)
		{
			cartBadge.setText(String.valueOf(count));
			cartBadge.setVisibility(View.VISIBLE);
		}
		else
		{
			cartBadge.setText("0");
			cartBadge.setVisibility(View.GONE);
		}
	}

	/**
	 * Called from the presenter's constructor, so presenter is already set before that constructor
	 * returns.
	 */
	@Override
	public void attachView(NavigationPresenter presenter)
	{
		this.presenter = presenter;
	}

	@Override
	public void onNavigationItemReselected(MenuItem item) {
		// Tapping the current tab again pops every pushed screen synchronously and returns to that
		// tab's root; if nothing was pushed, it does nothing.
		int back_count = getSupportFragmentManager().getBackStackEntryCount();
		if (back_count > 0) {
			getSupportFragmentManager().getFragments().get(getSupportFragmentManager().getFragments().size() - 1);
			getSupportFragmentManager().popBackStackImmediate(null, 1);
		}
	}

	@Override
	public boolean onNavigationItemSelected(MenuItem item) {
		final int id = item.getItemId();
		// Returning false for the tab that is already selected leaves the bar unchanged and skips
		// reloading it.
		if (bottomNavigationView.getSelectedItemId() == id) {
			return false;
		} else {
			showTab(id);
			return true;
		}
	}
}
