/*
 * Menu screen that shows the chosen city, shows or hides the logout entry depending on whether an
 * account exists, and routes taps to other screens, to external messenger links and to sign-out.
 * Its presenter is built in createPresenter and set back on this fragment through attachView.
 * onResume refreshes the logout entry and restarts the presenter, and onPause clears the
 * presenter's subscriptions. Account checks read only the first value of the account observable,
 * and the social buttons read their link from configuration at click time.
 */
package com.quarovex.apteka366.menu;

import android.accounts.AccountManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jakewharton.rxbinding.view.RxView;
import com.quarovex.apteka366.BaseTitledFragment;
import com.quarovex.apteka366.R;
import com.quarovex.apteka366.Presenter;
import com.quarovex.apteka366.PresenterProvider;
import com.quarovex.apteka366.about.AboutFragment;
import com.quarovex.apteka366.analytics.Analytics;
import com.quarovex.apteka366.analytics.AnalyticsEvent;
import com.quarovex.apteka366.analytics.AnalyticsEvents;
import com.quarovex.apteka366.articles.ArticlesFragment;
import com.quarovex.apteka366.auth.AuthActivity;
import com.quarovex.apteka366.citychoose.CityChooseActivity;
import com.quarovex.apteka366.data.AppModule;
import com.quarovex.apteka366.feedback.FeedbackFragment;
import com.quarovex.apteka366.orders.OrdersFragment;
import com.quarovex.apteka366.profile_edit.ProfileEditFragment;
import com.quarovex.apteka366.repository.model.City;
import com.quarovex.apteka366.rx.AccountUtils;
import com.quarovex.apteka366.rx.DialogObservables;
import com.quarovex.apteka366.stores.StoresFragment;
import com.quarovex.apteka366.ui.MenuItemView;

/**
 * Menu fragment displays user's menu
 */
public class MenuFragment extends BaseTitledFragment implements MenuView, PresenterProvider {

    /**
     * Set only by attachView; the click and lifecycle handlers below dereference it, so they rely
     * on attachView having run.
     */
    private MenuPresenter presenter;
    
    @BindView(R.id.city)
    MenuItemView cityItem;
    @BindView(R.id.logout)
    TextView logout;

    @BindView(R.id.vk)
    View vk;

    @BindView(R.id.viber)
    View viber;

    @BindView(R.id.telegram)
    View telegram;

    /**
     * Creates new instance of MenuFragment
     *
     * @return new MenuFragment instance
     */
    public static MenuFragment newInstance() {
        return new MenuFragment();
    }

    private void openMarketApp(String appPackageName){
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException exception) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    @Override
    public CharSequence getTitleText(Context context, int depth) {
        // Context and depth are ignored, so the title is always the menu label from this
        // fragment's resources.
        return getResources().getString(R.string.label_menu);
    }

    @Override
    public Presenter createPresenter(Context context) {
        // The presenter registers itself on this view through attachView inside its constructor,
        // so presenter is set once this returns.
        return new MenuPresenterImpl(this, AppModule.provideRepository(context), AppModule.provideConfig(context));
    }

    public void openAuthScreen() {
        AnalyticsEvents.logViewEmail("Menu");
        AuthActivity.start(getActivity());
    }

    @Override
    public void refreshLogout() {
        updateLogoutVisibility();
    }

    public void openProfileEdit() {
        showFragmentOnTop(ProfileEditFragment.newInstance());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_menu;
    }

    /**
     * Displays operation progress bar
     *
     * @param isVisible progress parameter
     */
    @Override
    public void setLoadingVisible(boolean isVisible) {
        // Delegates to the base fragment's progress toggle; signOut shows the progress at the
        // start and hides it on both success and failure.
        toggleProgress(isVisible);
    }

    void openLink(String link) {
        try {
            Uri uri = Uri.parse(link);
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Throwable e) {
            e.printStackTrace();
            if(link.contains("tg://")){
                openMarketApp("org.telegram.messenger");
            }else if(link.contains("viber://")){
                openMarketApp("com.viber.voip");
            }
        }
    }

    @Override
    public void attachView(MenuPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Only the first account value counts: an account shows the logout entry, and none makes it
     * INVISIBLE, which keeps its space in the layout.
     */
    public void updateLogoutVisibility() {
        AccountManager accountManager = AccountManager.get(getActivity());
        AccountUtils.observeAccounts(accountManager)
                .first()
                .subscribe(account -> logout.setVisibility(account != null ? View.VISIBLE : View.INVISIBLE));
    }

    @Override
    public void showCity(City city) {
        cityItem.setClarification(city.getName());
    }

    @OnClick(R.id.about)
    public void onAboutClick() {
        Analytics.reportEvent(AnalyticsEvent.MENU_ABOUT);
        showFragmentOnTop(AboutFragment.newInstance());
    }

    @OnClick(R.id.articles)
    public void onArticlesClick() {
        showFragmentOnTop(ArticlesFragment.newInstance());
    }


    @OnClick(R.id.city)
    public void onCityClick() {
        Analytics.reportEvent(AnalyticsEvent.MENU_CITY);
        CityChooseActivity.start(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @OnClick(R.id.feedback)
    public void onFeedbackClick() {
        Analytics.reportEvent(AnalyticsEvent.MENU_FEEDBACK);
        showFragmentOnTop(FeedbackFragment.newInstanceForStore(0L));
    }

    @OnClick(R.id.logout)
    public void onLogoutClick() {
        // The dialog's Boolean result gets past BoolPassFilter only when true, so cancelling does
        // nothing, and bindToLifecycle drops a result that arrives after the fragment's lifecycle
        // ends. On confirm, signOut shows progress and later calls refreshLogout.
        DialogObservables.showChoiceDialog(getActivity(), getString(R.string.message_sign_out), R.string.button_sign_out, R.string.button_cancel)
                .compose(bindToLifecycle())
                .filter(BoolPassFilter.instance)
                .subscribe(confirm -> {
                    Analytics.reportEvent(AnalyticsEvent.SIGN_OUT);
                    presenter.signOut();
                });
    }

    @OnClick(R.id.orders)
    public void onOrdersClick() {
        Analytics.reportEvent(AnalyticsEvent.MENU_ORDERS);
        showFragmentOnTop(OrdersFragment.newInstance(0));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears every presenter subscription, stopping an unfinished city load or sign-out; the
        // restart in onResume starts a fresh city load.
        presenter.unsubscribe();
    }

    @OnClick(R.id.profile)
    public void onProfileClick() {
        Analytics.reportEvent(AnalyticsEvent.MENU_PROFILE);
        AccountManager accountManager = AccountManager.get(getActivity());
        // Decided by the first account value: with no account the user goes to authentication,
        // otherwise to profile editing.
        AccountUtils.observeAccounts(accountManager)
                .first()
                .subscribe(account -> {
                    if (account == null) {
                        openAuthScreen();
                    } else {
                        openProfileEdit();
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.logFirebaseEvent("экран_Меню");
        updateLogoutVisibility();
        // restart() reloads the city here, so the city label refreshes on every resume.
        presenter.restart();
    }

    @OnClick(R.id.stores)
    public void onStoresClick() {
        Analytics.reportEvent(AnalyticsEvent.MENU_STORES);
        showFragmentOnTop(StoresFragment.newInstance(1));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Each click looks the link up in config again, so a changed value applies on the next
        // tap; bindToLifecycle ends these click streams with the fragment.
        RxView.clicks(vk)
                .compose(bindToLifecycle())
                .subscribe(x-> openLink(presenter.getConfigValue("366_VK")));

        RxView.clicks(viber)
                .compose(bindToLifecycle())
                .subscribe(x-> openLink(presenter.getConfigValue("366_VIBER")));

        RxView.clicks(telegram)
                .compose(bindToLifecycle())
                .subscribe(x-> openLink(presenter.getConfigValue("366_TELEGRAM")));
    }
}
